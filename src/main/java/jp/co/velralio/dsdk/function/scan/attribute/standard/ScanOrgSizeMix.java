package jp.co.velralio.dsdk.function.scan.attribute.standard;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;

import jp.co.velralio.dsdk.core.function.attribute.JobModeElement;
import jp.co.velralio.dsdk.core.manager.MachineDef;
import jp.co.velralio.dsdk.function.EnumSyntax;
import jp.co.velralio.dsdk.function.scan.attribute.ScanJobAttribute;
import jp.co.velralio.dsdk.function.scan.attribute.ScanRequestAttribute;

/**
 *
 * [SCAN] Class for scan original size mix job attribute.
 *
 */
public final class ScanOrgSizeMix extends EnumSyntax implements
		ScanJobAttribute, JobModeElement, ScanRequestAttribute, Serializable {

	public final static ScanOrgSizeMix ORG_SIZE_MIX_RESET = 
		new ScanOrgSizeMix(0);
	public final static ScanOrgSizeMix ORG_SIZE_MIX_SET = 
		new ScanOrgSizeMix(1);

	private static final String[] myStringTable = { "org_size_mix_reset",
			"org_size_mix_set" };

	/**
	 * Kept in the same order as myStringTable, so entry i here pairs with name i there, for values
	 * 0 and 1.
	 */
	private static final ScanOrgSizeMix[] myEnumValueTable = {
			ORG_SIZE_MIX_RESET, ORG_SIZE_MIX_SET };
	static Class categoryClass ;

	ScanOrgSizeMix(int i) {
		super(i);
	}

	protected String[] getStringTable() {
		return myStringTable;
	}

	protected EnumSyntax[] getEnumValueTable() {
		return myEnumValueTable;
	}

	/**
	 *	[SCAN] Method for getting the category class of this attribute.
	 * @return class object. 
	 */
	public Class getCategory() {
		// The Class object is looked up on the first call and cached for later calls.
		return (categoryClass==null) ? (categoryClass = classForName("jp.co.velralio.dsdk.function.scan.attribute.standard.ScanOrgSizeMix")) : categoryClass;
	}

	public String getName() {
		return "scan-org-size-mix";
	}

	/**
	 *	[SCAN] Method for putting job mode information to a file as a text.
	 *	@param fw used for writing a job mode file. 
	 *	@exception IOException Throws when job mode operation failed.
	 */
	public void put(FileWriter fw) throws IOException {
		String sTitle = new String();
		String sKeyword = "JOBMODE_FORGSIZEMIX";
		// Eighteen spaces of padding; with the 19-character keyword, the value starts at column
		// 38.
		String sData = "                  ";
		try {
			sTitle = sKeyword + sData;
			// any value other than SET is written as FALSE
			sKeyword = (this.getValue() == ORG_SIZE_MIX_SET.getValue()) ? MachineDef.getValue("TRUE")
					: MachineDef.getValue("FALSE");
			// Each attribute writes exactly one newline-terminated line.
			fw.write(sTitle + sKeyword + "\n");
		} catch (IOException ioe) {
			// The failure is logged, then rethrown so the caller still sees it.
			System.out.println("ScanOrgSizeMix : Writing job-mode data failed.");
			throw ioe;
		}
	}

	/**
	 *	[SCAN] Method for created event.
	 */
	public void create() {
	
	}


	/**
	 * Returns the Class object associated with the class<BR>
	 * or interface with the given string name.
	 * @param className the name of class
	 * @return the Class object
	 */
	static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// Wraps the checked exception in an Error, so callers need no throws clause.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
