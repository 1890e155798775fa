package jp.co.velralio.dsdk.function.scan.attribute;

/**
 *
 * [SCAN] Interface for scan request attributes.
 *
 */
public interface ScanRequestAttribute {
}
