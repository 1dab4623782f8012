package oracle.iam.catalog.vo;

/**
 * How catalog data is harvested or seeded: every entity (FULL), or only what is new or changed
 * since the last run (INCREMENTAL).
 */
public enum Mode {
    FULL,
    /**
     * Only what is new or changed since the last run; FULL covers every entity.
     */
    INCREMENTAL
}
