/*
 * Two deployment modes whose text form equals the constant name. enumOf matches that text exactly
 * and with case, and throws IllegalArgumentException otherwise, null included.
 */
package oracle.iam.application.vo;

/**
 * Deployment Mode
 */
public enum DeploymentMode {
    Local("Local"), Remote("Remote");

    private String mode;

    /**
     * Constructor
     * 
     * @param value
     */
    DeploymentMode(String value) {
        mode = value;
    }

    @Override
    public String toString() {
        return mode;
    }

    public static DeploymentMode enumOf(String mode) {
        for (DeploymentMode val : DeploymentMode.values())
            if (val.toString().equals(mode))
                return val;
        throw new IllegalArgumentException(mode);
    }

}
