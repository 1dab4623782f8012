package com.selmedor.xl.dataobj;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/**
 * A source of adapter and handler classes and resources for tcADPClassLoader: jars kept in the
 * database (DBLoader) or in the home folder (FileLoader).
 */
public interface Loader {

    /**
     * Reads the jars of the source; their classes are found afterwards.
     */
    void loadJars(tcADPClassLoader poClassLoader);

    /**
     * The bytes of a class ("a.b.C"), or null when the source has none.
     */
    byte[] findClassBytes(String psClassName);

    /**
     * Names may start with "/"; FileLoader drops it before looking up the entry.
     */
    URL findResource(String psName);

    Enumeration findResources(String psName);

    /**
     * FileLoader returns null when no jar holds the entry.
     */
    InputStream getResourceAsStreamFromLoader(String psName);
}
