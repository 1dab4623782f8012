/*
 * Lists the jars and classes an adapter can draw on, reading them from disk or the class path on
 * each call with nothing cached. Paths are resolved against the configured home folder, or the
 * working folder when none is configured, and every list comes back sorted. Class names come from
 * ".class" entries with the suffix cut off and slashes turned into dots. Names holding a "$" are
 * left out.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.config.ConfigurationClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes an adapter may call: the jars of the home folder's JavaTasks and ThirdParty
 * folders and the classes they and other folders hold.
 */
public class tcRemoteFileDiscovery {

    private static final String[] JAR_FOLDERS = {"JavaTasks", "ThirdParty"};

    private final tcDataProvider ioDataBase;

    public tcRemoteFileDiscovery(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    private static File getHome() {
        File home = ConfigurationClient.getConfigurationClient().getHomeDirectory();
        return home == null ? new File(System.getProperty("user.dir")) : home;
    }

    /**
     * The jar files, as paths relative to the home folder.
     */
    public String[] getJarFiles() {
        List jars = new ArrayList();
        for (int i = 0; i < JAR_FOLDERS.length; i++) {
            // A folder that is missing or cannot be read gives null from listFiles and is skipped.
            File[] files = new File(getHome(), JAR_FOLDERS[i]).listFiles();
            if (files == null) {
                continue;
            }
            for (int j = 0; j < files.length; j++) {
                if (files[j].isFile() && files[j].getName().toLowerCase().endsWith(".jar")) {
                    // Paths always use "/", e.g. "ThirdParty/x.jar", and that is the form
                    // getClasses takes back relative to the home folder.
                    jars.add(JAR_FOLDERS[i] + "/" + files[j].getName());
                }
            }
        }
        Collections.sort(jars);
        return (String[]) jars.toArray(new String[jars.size()]);
    }

    /**
     * The classes of the JavaTasks jars.
     */
    public String[] getUtilClassesInPath() throws IOException {
        // Takes every class of every jar in JavaTasks, with no package filter.
        return getClassesInFolder("JavaTasks", null);
    }

    /**
     * The classes of the program's API (package Thor.API) on the class path of the program.
     */
    public String[] getXLApiClassesInPath() throws IOException {
        List classes = new ArrayList();
        String msPath = System.getProperty("java.class.path", "");
        // Each class path entry is handled one of two ways. A jar file is read with the filter
        // "Thor.API.", and a folder that holds Thor/API has its class files walked. Other entries
        // add nothing.
        String[] entries = msPath.split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].toLowerCase().endsWith(".jar") && new File(entries[i]).isFile()) {
                addClasses(new File(entries[i]), "Thor.API.", classes);
            } else if (new File(entries[i], "Thor/API").isDirectory()) {
                // The walk starts at Thor/API, but names are taken relative to the entry itself,
                // so Thor/API/Foo.class gives "Thor.API.Foo".
                addClassFiles(new File(entries[i]), new File(entries[i], "Thor/API"), classes);
            }
        }
        Collections.sort(classes);
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    /**
     * The classes of one jar, given by its path relative to the home folder.
     */
    public String[] getClasses(String psRloKey, String psJarFile) throws IOException {
        List classes = new ArrayList();
        addClasses(new File(getHome(), psJarFile), null, classes);
        Collections.sort(classes);
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    /**
     * The classes under a folder of the home folder, by their class names.
     */
    public String[] getClassFilesInDir(String psDirectory) {
        List classes = new ArrayList();
        File dir = new File(getHome(), psDirectory);
        addClassFiles(dir, dir, classes);
        Collections.sort(classes);
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    private String[] getClassesInFolder(String psFolder, String psPrefix) throws IOException {
        List classes = new ArrayList();
        File[] files = new File(getHome(), psFolder).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Only the name is tested here, not whether the entry is a file.
                if (files[i].getName().toLowerCase().endsWith(".jar")) {
                    addClasses(files[i], psPrefix, classes);
                }
            }
        }
        Collections.sort(classes);
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    private static void addClasses(File poJar, String psPrefix, List poClasses) throws IOException {
        // The try-with-resources closes the jar even when reading an entry fails. A file that is
        // not a valid jar throws IOException to the caller.
        try (JarFile jar = new JarFile(poJar)) {
            for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                String name = ((JarEntry) e.nextElement()).getName();
                if (name.endsWith(".class") && name.indexOf('$') == -1) {
                    // Six characters are cut for ".class", e.g. "a/b/Task.class" becomes
                    // "a.b.Task"; a null prefix keeps every class.
                    String msClass = name.substring(0, name.length() - 6).replace('/', '.');
                    if (psPrefix == null || msClass.startsWith(psPrefix)) {
                        poClasses.add(msClass);
                    }
                }
            }
        }
    }

    private static void addClassFiles(File poRoot, File poDir, List poClasses) {
        File[] files = poDir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Subfolders are walked depth first, so classes at any depth are found.
                addClassFiles(poRoot, files[i], poClasses);
            } else if (files[i].getName().endsWith(".class") && files[i].getName().indexOf('$') == -1) {
                // The file's URI is made relative to the root's, and its path always uses "/"
                // whatever the platform, so the dotted name starts at the root.
                String msPath = poRoot.toURI().relativize(files[i].toURI()).getPath();
                poClasses.add(msPath.substring(0, msPath.length() - 6).replace('/', '.'));
            }
        }
    }
}
