package jp.co.velralio.dsdk.function;

/**
 *
 * Base class of enumeration attributes.
 * The string and enum value tables, toString() and readResolve()
 * come from javax.print.attribute.EnumSyntax.
 *
 */
public abstract class EnumSyntax extends javax.print.attribute.EnumSyntax {

	/**
	 * value is the integer code; toString() looks it up in the string table after subtracting
	 * getOffset().
	 */
	protected EnumSyntax(int value) {
		super(value);
	}
}
