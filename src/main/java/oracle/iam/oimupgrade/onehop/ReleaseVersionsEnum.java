package oracle.iam.oimupgrade.onehop;

/**
 * The releases an upgrade can start from, with their version strings.
 */
public enum ReleaseVersionsEnum {

    /**
     * values() returns these oldest first, in the order of their version strings.
     */
    R1("11.1.1.3.0"), R1PS1("11.1.1.5.0"), R1PS2("11.1.1.7.0"), R2("11.1.2.0.0"), R2PS1("11.1.2.1.0"),
    R2PS2("11.1.2.2.0");

    private final String relString;

    ReleaseVersionsEnum(String relString) {
        this.relString = relString;
    }

    /**
     * Returns the release of the given version string, or null when it is no known release.
     */
    public static ReleaseVersionsEnum getEnumFromRelString(String relString) {
        for (ReleaseVersionsEnum release : values()) {
            if (release.relString.equals(relString)) {
                return release;
            }
        }
        return null;
    }
}
