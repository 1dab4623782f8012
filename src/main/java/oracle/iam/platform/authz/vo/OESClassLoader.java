/*
 * A singleton class loader built from the jars found under an OES directory and an OIM directory.
 * It searches its own jars before asking its parent, except for JAXP parser and SAX classes, which
 * always come from the parent. FileUtil supplies the jar list and applies its allow-list and
 * exclusion regex to it.
 */
package oracle.iam.platform.authz.vo;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.logging.Level;

public class OESClassLoader extends URLClassLoader {
    /**
     * Messages are logged at FINEST, so they appear only when the logger is enabled at that level.
     */
    private static boolean debugFlag = true;
    /**
     * Excludes jdkutils jars and the security i18n jar by full-name match. getOESClassLoader
     * passes the same regex as a literal.
     */
    private static final String EXCLUSION_JARFILES_PATTERN = ".+jdkutils_.+|com.bea.core.common.security.i18n_.+";
    /**
     * Kept so that loadClass can delegate here explicitly when its own jars do not define the
     * class.
     */
    private ClassLoader parent;
    /**
     * Set by the first successful getOESClassLoader call and returned by every later call.
     */
    private static OESClassLoader self = null;

    private OESClassLoader(URL[] urls, ClassLoader cl) {
        super(urls, cl);
        this.parent = cl;
        printDebug("OESClassLoader has been created.");
    }

    /**
     * Synchronized, so only one thread at a time runs this lookup on a given instance.
     */
    public synchronized Class<?> loadClass(String name) throws ClassNotFoundException {
        printDebug("[----------- loadinging " + name + "--------------]");

        Class<?> c = null;
        // A class this loader has already defined is returned at once, which avoids defining it
        // twice.
        if (null != findLoadedClass(name)) {
            printDebug("[-------------------------] In loadClass, " + name + " is already loaded.");
            return findLoadedClass(name);
        }
        printDebug("[-------------------------] In loadClass, " + name + " is NOT loaded yet.");

        try {
            // These two package prefixes skip the local jars and go straight to the parent, so
            // they resolve to the parent's parser and SAX types.
            if ((!name.startsWith("javax.xml.parsers.")) && (!name.startsWith("org.xml.sax."))) {
                printDebug("[-------------------------] In loadClass, trying to load " + name + " from super.findClass().");
                c = super.findClass(name);
                printDebug("[-------------------------] In loadClass, found " + name + " from super.findClass().");
            }
        } catch (ClassNotFoundException e) {
            printDebug("[-------------------------] In loadClass, " + name + " is not found from super.findClass().");
        } catch (Exception e) {
            printDebug("[-------------------------] In loadClass, " + name + " is not found from super.findClass().");
            printDebug("[-------------------------] In loadClass, " + e);
        }

        if ((null == c) && (null != this.parent)) {
            try {
                printDebug("[-------------------------] In loadClass, trying to load " + name + " from parent.loadClass().");
                c = this.parent.loadClass(name);
                printDebug("[-------------------------] In loadClass, found " + name + " from parent.loadClass().");
            } catch (ClassNotFoundException e) {
                printDebug("[-------------------------] In loadClass, " + name + " is not found in parent cl.");
            }
        }

        if (null == c) {
            printDebug("[-------------------------] In loadClass, " + name + " is not found anywhere.");
            // The exception carries no message, so callers see no class name in it.
            throw new ClassNotFoundException();
        }

        return c;
    }

    static void printDebug(String s) {
        if (debugFlag)
            __.LOGGER.log(Level.FINEST, s);
    }

    /**
     * Returns the existing instance regardless of the arguments. Because the method is not
     * synchronized, two first calls at the same time can each build a loader.
     */
    public static OESClassLoader getOESClassLoader(String oesJarsHome, String oimJarsHome) {
        if (self != null) {
            return self;
        }
        printDebug("OES Jars Location: " + oesJarsHome);
        printDebug("OIM Jars Location: " + oimJarsHome);

        // Empty or null paths fail fast with a RuntimeException that names the missing property.
        if ((oesJarsHome == null) || ("".equals(oesJarsHome))) {
            throw new RuntimeException("oes.jars.home is not set.");
        }
        if ((oimJarsHome == null) || ("".equals(oimJarsHome))) {
            throw new RuntimeException("oim.jars.home is not set.");
        }

        List<URL> oesjars = FileUtil.listJars(new File(oesJarsHome), ".+jdkutils_.+|com.bea.core.common.security.i18n_.+");
        List<URL> oimjars = FileUtil.listJars(new File(oimJarsHome), ".+jdkutils_.+|com.bea.core.common.security.i18n_.+");
        // OES jars come before OIM jars, so when both define a class, findClass returns the OES
        // copy.
        oesjars.addAll(oimjars);

        URL[] classPathUrls = new URL[oesjars.size() + 1];
        classPathUrls = oesjars.toArray(new URL[0]);
        // The loader's parent is the loader that loaded this class.
        OESClassLoader oesClassLoader = new OESClassLoader(classPathUrls, OESClassLoader.class.getClassLoader());
        self = oesClassLoader;
        return oesClassLoader;
    }
}
