/*
 * Finds connector bundle jars in a "bundles" folder under the directory named by the XL.HomeDir
 * system property and returns their URLs. The folder path is fixed once when the class loads, and
 * each call scans the folder again.
 */
package oracle.iam.connectors.icfcommon.service.oim9;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.service.StoreService;

public final class OIM9FileStore implements StoreService {
  /**
   * If the property is unset, the string concatenation yields a path beginning with "null".
   */
  private static final String bundleDirectory = System.getProperty("XL.HomeDir")
		    + File.separator + "bundles";

  public URL[] getBundleURLs() {
    final File bundleDir = new File(bundleDirectory);
    if (!bundleDir.exists() || !bundleDir.isDirectory()) {
      throw new IntegrationException("File " + bundleDir
          + " does not exist or is not a directory");
    }

    // Matching is case-sensitive on the ".jar" suffix; the result follows listFiles order.
    final File[] jars = bundleDir.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".jar");
      }
    });

    List<URL> result = new ArrayList<URL>();
    for (final File jar : jars) {
      try {
        // A jar whose URL can't be formed is silently left out of the result.
        result.add(jar.toURI().toURL());
      } catch (MalformedURLException ex) {
        // ignore
      }
    }

    return result.toArray(new URL[result.size()]);
  }

}
