package jp.co.velralio.dsdk.core.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *
 * Machine definition: values read from MachineDef.properties beside this class.
 *
 */
public class MachineDef {

	private static final Properties defs = new Properties();

	static {
		try {
			// The name is resolved relative to this class's package, so the properties file must
			// sit beside MachineDef on the class path.
			InputStream in = MachineDef.class.getResourceAsStream("MachineDef.properties");
			defs.load(in);
			in.close();
		} catch (IOException e) {
			// A read failure aborts class initialisation, so every later use of MachineDef fails.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 *	Method for getting the machine definition's value for a key.
	 *	@param key the key of the definition.
	 *	@return the value, or null when the key is not defined.
	 */
	public static String getValue(String key) {
		return defs.getProperty(key);
	}
}
