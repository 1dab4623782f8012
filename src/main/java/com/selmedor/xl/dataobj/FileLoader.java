/*
 * Finds class and resource bytes in the jar files under fixed subfolders of the folder named by
 * the system property XL.HomeDir. loadJars must run first: it rebuilds the jar list that every
 * lookup scans in list order, and lookups before it find nothing. Each lookup opens every jar it
 * checks and closes it again, so no jar stays open between calls. An I/O error on one jar is
 * logged and the search goes on with the next jar.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Classes and resources of the jars in the folders of the home folder (XL.HomeDir) that hold
 * custom code: JavaTasks, ScheduleTask, EventHandlers and ThirdParty.
 */
public class FileLoader implements Loader {

    private static Logger logger = Logger.getLogger("Xellerate.Adapters");

    /**
     * The order here sets the search order between folders; within one folder the order is
     * whatever listFiles returns.
     */
    private static final String[] FOLDERS = {"JavaTasks", "ScheduleTask", "EventHandlers", "ThirdParty"};

    /**
     * Raw list of File objects for the jars found by the last loadJars, shared by every lookup.
     */
    private final List ioJars = new ArrayList();

    public FileLoader() {
    }

    public void loadJars(tcADPClassLoader poClassLoader) {
        // Cleared first so that calling loadJars again does not add the same jar twice.
        ioJars.clear();
        String msHome = System.getProperty("XL.HomeDir");
        if (msHome == null) {
            // With no home folder the list stays empty, so every lookup returns null or an empty
            // enumeration.
            return;
        }
        for (int i = 0; i < FOLDERS.length; i++) {
            File[] files = new File(msHome, FOLDERS[i]).listFiles();
            // listFiles gives null when the folder is missing or is not a directory; that folder
            // is skipped.
            if (files == null) {
                continue;
            }
            for (int j = 0; j < files.length; j++) {
                // The suffix check ignores case, so "Tasks.JAR" is taken; subfolders are not
                // searched.
                if (files[j].isFile() && files[j].getName().toLowerCase().endsWith(".jar")) {
                    ioJars.add(files[j]);
                }
            }
        }
    }

    public byte[] findClassBytes(String psClassName) {
        // For example, "a.b.C" becomes the entry "a/b/C.class", and "a.b.C$D" becomes
        // "a/b/C$D.class".
        return findBytes(psClassName.replace('.', '/') + ".class");
    }

    public URL findResource(String psName) {
        Enumeration e = findResources(psName);
        return e.hasMoreElements() ? (URL) e.nextElement() : null;
    }

    public Enumeration findResources(String psName) {
        // Jar entry names have no leading slash, so "/conf/x.xml" is looked up as "conf/x.xml".
        String msName = psName.startsWith("/") ? psName.substring(1) : psName;
        List urls = new ArrayList();
        for (int i = 0; i < ioJars.size(); i++) {
            File file = (File) ioJars.get(i);
            try (JarFile jar = new JarFile(file)) {
                if (jar.getJarEntry(msName) != null) {
                    // The URL has the form jar:file:/.../x.jar!/conf/x.xml and points into the jar
                    // on disk.
                    urls.add(new URL("jar:" + file.toURI().toURL() + "!/" + msName));
                }
            } catch (MalformedURLException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "FileLoader/findResources", e.getMessage()), e);
            } catch (IOException e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "FileLoader/findResources", e.getMessage()), e);
            }
        }
        return Collections.enumeration(urls);
    }

    public InputStream getResourceAsStreamFromLoader(String psName) {
        // Strips a leading slash as findResources does, then reads the whole entry into memory.
        byte[] bytes = findBytes(psName.startsWith("/") ? psName.substring(1) : psName);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    /**
     * The bytes of an entry of the first jar holding it.
     */
    private byte[] findBytes(String psEntry) {
        for (int i = 0; i < ioJars.size(); i++) {
            // The first jar in list order that holds the entry wins. Its bytes are copied out
            // before try-with-resources closes the jar.
            try (JarFile jar = new JarFile((File) ioJars.get(i))) {
                JarEntry entry = jar.getJarEntry(psEntry);
                if (entry == null) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            } catch (IOException e) {
                // A failing jar is logged and the loop tries the next one.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "FileLoader/findBytes", e.getMessage()), e);
            }
        }
        // Null when no jar holds the entry, or when every jar holding it failed to read.
        return null;
    }
}
