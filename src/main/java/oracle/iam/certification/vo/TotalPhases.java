package oracle.iam.certification.vo;

/**
 * The number of review phases of a certification; stored by name.
 */
public enum TotalPhases {
    /**
     * Renaming or removing a constant leaves stored names that no longer map back.
     */
    ONE, TWO
}
