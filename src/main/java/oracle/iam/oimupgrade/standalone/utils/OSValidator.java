package oracle.iam.oimupgrade.standalone.utils;

/**
 * Tells the operating system the tool runs on.
 */
public class OSValidator {

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }
}
