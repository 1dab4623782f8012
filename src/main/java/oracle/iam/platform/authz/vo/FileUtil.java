/*
 * Walks a directory tree recursively and collects URLs of jar files that pass two filters: the
 * name must be on a fixed allow-list and must not match an optional exclusion regex. Debug
 * messages go to the shared logger only when debugFlag is set, and nothing here ever sets it to
 * true.
 */
package oracle.iam.platform.authz.vo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class FileUtil
{
  private static boolean debugFlag = false;
  
  static void printDebug(String msg)
  {
    if (debugFlag) {
      __.LOGGER.log(Level.INFO, msg);
    }
  }
  
  public static List<URL> listJars(File root)
  {
    return listJars(root, null);
  }
  
  /**
   * listFiles returns null when root is not a readable directory, so the for loop then throws
   * NullPointerException. Directories whose names start with a dot fall through to the "Skipping"
   * branch and are not descended into.
   */
  public static List<URL> listJars(File root, String exclusionRegex)
  {
    List<URL> jars = new ArrayList<URL>();
    for (File f : root.listFiles())
    {
      String n = f.getName();
      if ((f.isDirectory()) && (!n.startsWith(".")))
      {
        // The child File built here names the same path as f, and the recursion keeps the same
        // exclusion regex, so nested jars are filtered exactly like top-level ones.
        jars.addAll(listJars(new File(root, f.getName()), exclusionRegex));
      }
      else if ((f.isFile()) && (n.endsWith(".jar")) && (
        (exclusionRegex == null) || (!n.matches(exclusionRegex))) && (isRequired(n))) {
        // String.matches requires the whole file name to match the exclusion regex; a regex that
        // matches only part of the name does not exclude it.
        try
        {
          URL url = f.toURI().toURL();
          jars.add(url);
          
          printDebug("Adding " + url);
        }
        catch (MalformedURLException e)
        {
          // A jar whose URL cannot be built is logged and left out, and the walk goes on with the
          // next file.
          __.LOGGER.log(Level.SEVERE, "IAM-1010000", e);
        }
      }
      else {
        printDebug("Skipping jar: " + n);
      }
    }
    return jars;
  }
  
  /**
   * Exact, case-sensitive name lookup in a set that is rebuilt on every call. For example,
   * "jps-api.jar" passes and "jps-api-1.jar" does not.
   */
  private static boolean isRequired(String name)
  {
    Set set = new HashSet();
    
    set.add("MicroSM.jar");
    set.add("armesoap.jar");
    set.add("axis.jar");
    set.add("identitystore.jar");
    set.add("jacc-spi.jar");
    set.add("jps-api.jar");
    set.add("jps-common.jar");
    set.add("jps-ee.jar");
    set.add("jps-internal.jar");
    set.add("jps-manifest.jar");
    set.add("jps-mbeans.jar");
    set.add("jps-unsupported-api.jar");
    set.add("jps-upgrade.jar");
    set.add("jps-wls.jar");
    set.add("jps-wlst.jar");
    
    set.add("ldapjclnt11.jar");
    set.add("localpdport.jar");
    set.add("org.eclipse.persistence_1.0.0.0_1-1-0.jar");
    set.add("pd-internal.jar");
    set.add("pdsoap.jar");
    
    set.add("oimpds.jar");
    set.add("oimauthzs.jar");
    
    return set.contains(name);
  }
}
