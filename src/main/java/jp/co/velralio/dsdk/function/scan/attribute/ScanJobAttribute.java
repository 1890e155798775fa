package jp.co.velralio.dsdk.function.scan.attribute;

/**
 *
 * [SCAN] Interface for scan job attributes.
 *
 */
public interface ScanJobAttribute {
}
