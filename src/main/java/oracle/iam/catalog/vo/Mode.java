package oracle.iam.catalog.vo;

/**
 * How catalog data is harvested or seeded.
 */
public enum Mode {
}
