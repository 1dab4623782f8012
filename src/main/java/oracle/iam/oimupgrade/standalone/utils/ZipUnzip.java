package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.core.ojdl.logging.ODLLevel;

/**
 * Extracts zip archives (composites, metadata archives) into a folder.
 */
public class ZipUnzip {

    /** Mode in which files already in the target folder are replaced by those of the archive. */
    public static final int MODE_OVERWRITE = 1;

    private final Logger logger;
    /**
     * 0 is not MODE_OVERWRITE, so by default files already in the target are kept.
     */
    private int mode = 0;

    public ZipUnzip(Logger logger) {
        this.logger = logger;
    }

    /**
     * In mode 1 extracted files replace files of the same name; in any other mode such files are
     * kept.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Empties the target folder, then extracts the archive into it.
     */
    public void unZip(String zipFile, String targetDir) throws IOException {
        UpgradeUtil.delete(new File(targetDir));
        unZipWithoutTargetDelete(zipFile, targetDir);
    }

    /**
     * Extracts the archive into the target folder, leaving what is already there.
     */
    public void unZipWithoutTargetDelete(String zipFile, String targetDir) throws IOException {
        // The target is made canonical so that the containment check below compares fully resolved
        // paths on both sides.
        File target = new File(targetDir).getCanonicalFile();
        target.mkdirs();
        WriteLog.writeMessage(logger, ODLLevel.INFO, "Extracting " + zipFile + " into " + target);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Canonical form resolves ".." in the entry name, so an entry such as "../x" is
                // caught by the check below.
                File out = new File(target, entry.getName()).getCanonicalFile();
                // One entry outside the target stops the whole extraction, and entries written
                // before it stay.
                if (!out.toPath().startsWith(target.toPath())) {
                    throw new IOException("Entry " + entry.getName() + " lies outside " + target);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Existing files are kept unless the mode is 1, but directory entries are created
                // in every mode.
                if (out.exists() && mode != MODE_OVERWRITE) {
                    continue;
                }
                // The archive need not list a directory entry for every parent.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }
}
