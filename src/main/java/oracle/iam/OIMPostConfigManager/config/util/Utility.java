package oracle.iam.OIMPostConfigManager.config.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Helpers of the post-configuration utilities.
 */
public class Utility {

    /**
     * Whether the Java runtime at javaPath (its home folder, or its java executable) is IBM's,
     * as its "java -version" output tells; when it cannot be run, the running JVM's vendor.
     */
    public static boolean isJVMVendorIBM(String javaPath) {
        File java = new File(javaPath);
        if (java.isDirectory()) {
            // A folder is taken as a Java home; the path bin/java carries no file extension.
            java = new File(new File(java, "bin"), "java");
        }
        try {
            // The version text goes to standard error, so it is merged into the output read here.
            Process process = new ProcessBuilder(java.getPath(), "-version").redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            // The output is read to its end before waiting, so the process cannot block on a full
            // pipe.
            process.waitFor();
            return output.indexOf("IBM") >= 0;
        } catch (IOException e) {
            return System.getProperty("java.vendor", "").contains("IBM");
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller before falling back to the running JVM's
            // vendor.
            Thread.currentThread().interrupt();
            return System.getProperty("java.vendor", "").contains("IBM");
        }
    }
}
