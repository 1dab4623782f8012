package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shared helpers of the upgrade tools: files and directories, database connections and the XSD
 * version rows, metadata export and import, the domain's templates and security configuration,
 * and the reporting of failures.
 */
public class UpgradeUtil {

    private static final String THIN_PREFIX = "jdbc:oracle:thin:@";
    private static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
    private static final String PATCH_BASE = "XL_PATCH_BASE";
    private static final String UPG_SOURCE_VERSION = "XL_DW_UPG_SOURCE_VERSION";
    /** The domain templates that patch the domain of a PS1 based deployment. */
    private static final String[] PATCH_TEMPLATES = { "oracle.oim_11.1.1.3.0_template_patch.jar",
            "oracle.oim_11.1.1.3.0_template_ps1_upgrade_r2.jar" };
    /** Keys shorter than this, or signed with these digests, are refused by current runtimes. */
    private static final int MIN_KEY_LENGTH = 1024;
    private static final String[] WEAK_SIGNATURES = { "MD2", "MD5" };

    /**
     * Static and set by every constructor, so the static helpers log through the logger of the
     * last UpgradeUtil created. Until one is created it is null and messages go to the console.
     */
    private static Logger m_logger = null;

    private final Map<String, String> upgradeParams;

    /**
     * The parameters name the metadata repository (MDSSchemaOwner, MDSSchemaPassword,
     * MDSConnectionString, mdsApplication), the export and import folders (exportDir, importDir)
     * and the domain (domainHome, loggingDirectory).
     */
    public UpgradeUtil(Map<String, String> upgradeParams, Logger logger) {
        this.upgradeParams = upgradeParams;
        m_logger = logger;
    }

    // ----------------------------------------------------------------- failures

    public static void customException(Level level, Throwable e, String message, boolean throwException)
            throws OIMUpgradeException {
        customException(level, e, message, throwException, m_logger);
    }

    /**
     * Logs the message and the exception; with throwException the failure is raised again as an
     * OIMUpgradeException carrying the message and the exception as its cause.
     */
    public static void customException(Level level, Throwable e, String message, boolean throwException,
                                       Logger logger) throws OIMUpgradeException {
        // The failure is logged before any rethrow, so it reaches the log even when a caller
        // catches the exception. A null exception logs only the message.
        WriteLog.writeMessage(logger, level, message);
        WriteLog.write(logger, e);
        if (throwException) {
            throw new OIMUpgradeException(message, e);
        }
    }

    // ----------------------------------------------------------------- files

    public static void copyFile(File source, File target) throws OIMUpgradeException {
        try {
            // getAbsoluteFile gives a bare name such as "a.txt" a parent; its plain getParentFile
            // would be null.
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new OIMUpgradeException("Error in copying " + source + " to " + target, e);
        }
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void delete(File file) throws IOException {
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read; the delete below then
            // fails and raises the IOException.
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // A file that does not exist is no error.
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete " + file.getAbsolutePath());
        }
    }

    /**
     * Copies the directory tree into the target, replacing files of the same name.
     */
    public static void copyDirectory(File sourceDir, File targetDir) throws IOException {
        copyDirectoryWithIncludeList(sourceDir, targetDir, null);
    }

    /**
     * Copies the files of the tree whose path below the source directory, written as "/a/b.xml",
     * is in the include list; a null list takes every file.
     */
    public static void copyDirectoryWithIncludeList(File sourceDir, File targetDir, List<String> includeList)
            throws IOException {
        // The relative path starts empty, so a file source/a/b.xml is matched as "/a/b.xml".
        copyTree(sourceDir, targetDir, "", includeList);
    }

    private static void copyTree(File source, File target, String relativePath, List<String> includeList)
            throws IOException {
        // Directories are always walked and the list filters only files, so no empty directories
        // are created.
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                copyTree(child, new File(target, child.getName()), relativePath + "/" + child.getName(),
                         includeList);
            }
        } else if (source.exists() && (includeList == null || includeList.contains(relativePath))) {
            // Target folders are created only for files actually copied.
            target.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static boolean ifFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the text of the file contains the string.
     */
    public static boolean checkContainsString(String fileName, String text) throws OIMUpgradeException {
        try {
            // The whole file is read into memory and decoded as UTF-8.
            return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8).contains(text);
        } catch (IOException e) {
            throw new OIMUpgradeException("Error in reading " + fileName, e);
        }
    }

    /**
     * Zips the files below the directory, with their paths relative to it.
     */
    public static void zipDirectory(File directory, File zipFile) throws IOException {
        File parent = zipFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // An empty name leaves the top folder out of the entries: directory/a/b.xml is stored
            // as "a/b.xml". Empty directories get no entry.
            addToArchive(out, directory, "", false);
        }
    }

    /**
     * Builds the jar from the given files (directories with their content) of the folder, with
     * their paths relative to the folder.
     */
    public static void createJarArchive(File jarFile, File folder, File[] files) throws IOException {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile))) {
            if (files != null) {
                for (File file : files) {
                    // Entry names start with each file's own name, as "lib/x.class".
                    addToArchive(out, file, file.getName(), true);
                }
            }
        }
    }

    private static void addToArchive(ZipOutputStream out, File file, String name, boolean jar) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                addToArchive(out, child, name.length() == 0 ? child.getName() : name + "/" + child.getName(), jar);
            }
            return;
        }
        out.putNextEntry(jar ? new JarEntry(name) : new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            in.transferTo(out);
        }
        out.closeEntry();
    }

    // ----------------------------------------------------------------- reports

    /**
     * The file name of a feature's report for an upgrade from the given release, so that reports
     * of different source releases do not overwrite each other.
     */
    public static String getReportName(String reportName, String sourceVersion) {
        // ("Roles", "R2") gives "Roles_R2.html".
        return reportName + "_" + sourceVersion + ".html";
    }

    /**
     * The folder, below the report directory, that holds a feature's reports for an upgrade from
     * the given release.
     */
    public static String getReportDirectory(String featureName, String sourceVersion) {
        return featureName + "_" + sourceVersion;
    }

    // ----------------------------------------------------------------- database

    /**
     * A URL given as host:port/service (or any form without the "jdbc:" scheme) is taken as an
     * Oracle thin URL.
     */
    public static Connection getConnection(String userName, String password, String url) throws SQLException {
        return DriverManager.getConnection(toJdbcUrl(url), userName, password);
    }

    /** The URL as given when it is a JDBC URL, else a bare Oracle host:port:sid with the thin-driver prefix. */
    public static String toJdbcUrl(String url) {
        // "host:1521/orcl" becomes "jdbc:oracle:thin:@host:1521/orcl". A null url throws
        // NullPointerException.
        return url.startsWith("jdbc:") ? url : THIN_PREFIX + url;
    }

    /**
     * Opens the connection after loading the Oracle driver when the URL is an Oracle one.
     */
    public static Connection validateAndGetConnection(String userName, String password, String url, Logger logger)
            throws SQLException, ClassNotFoundException {
        // getConnection leaves this URL unchanged because it now starts with "jdbc:".
        String jdbcUrl = url.startsWith("jdbc:") ? url : THIN_PREFIX + url;
        if (jdbcUrl.startsWith("jdbc:oracle:")) {
            // Loaded only for Oracle URLs; a missing driver class surfaces as
            // ClassNotFoundException to the caller.
            Class.forName(ORACLE_DRIVER);
        }
        Connection connection = getConnection(userName, password, jdbcUrl);
        WriteLog.writeMessage(logger, ODLLevel.INFO, "Connected to the schema " + userName);
        return connection;
    }

    /**
     * Either argument may be null. A failed close is logged and does not stop the other close; the
     * result set is closed before its statement.
     */
    public static void closeResultSetandPreparedStatement(Statement statement, ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            WriteLog.write(m_logger, e);
        }
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            WriteLog.write(m_logger, e);
        }
    }

    /**
     * The release the schema was installed or last patched at (the XL_PATCH_BASE row of XSD).
     */
    public static String getSourceVersion(Connection connection) throws OIMUpgradeException {
        try {
            return readXSD(connection, PATCH_BASE);
        } catch (SQLException e) {
            throw new OIMUpgradeException("Error in reading the source version from XSD", e);
        }
    }

    /**
     * Records the release the upgrade starts from (XL_DW_UPG_SOURCE_VERSION) before the schema is
     * changed. A row written by an earlier run is kept, so a rerun still knows the first source.
     */
    public static void insertSourceVersionInXSD(Connection connection) throws OIMUpgradeException {
        PreparedStatement ps = null;
        try {
            // A rerun returns here, so the recorded source stays the release of the first run.
            if (readXSD(connection, UPG_SOURCE_VERSION) != null) {
                return;
            }
            // Without an XL_PATCH_BASE row the new row is written with a null value.
            String sourceVersion = readXSD(connection, PATCH_BASE);
            ps = connection.prepareStatement(
                    "insert into XSD (XSD_KEY, XSD_CODE, XSD_VALUE) select nvl(max(XSD_KEY), 0) + 1, ?, ? from XSD");
            ps.setString(1, UPG_SOURCE_VERSION);
            ps.setString(2, sourceVersion);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new OIMUpgradeException("Error in recording the source version in XSD", e);
        } finally {
            closeResultSetandPreparedStatement(ps, null);
        }
    }

    private static String readXSD(Connection connection, String code) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement("select XSD_VALUE from XSD where XSD_CODE = ?");
            ps.setString(1, code);
            rs = ps.executeQuery();
            // Only the first matching row is read; null means no row, or a row whose value is
            // null.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            closeResultSetandPreparedStatement(ps, rs);
        }
    }

    // ----------------------------------------------------------------- metadata repository

    /**
     * Exports the documents (a name or a pattern such as "/**") from the repository into
     * exportDir/md2.
     */
    public void exportMDS(String documents) throws OIMUpgradeException {
        mdsUtil(upgradeParams.get("exportDir")).exportMDSData(list(documents));
    }

    /**
     * Imports the documents from importDir/md2 into the repository.
     */
    public void importMDS(String documents) throws OIMUpgradeException {
        mdsUtil(upgradeParams.get("importDir")).importMDSData(list(documents));
    }

    private MDSUtil mdsUtil(String folder) throws OIMUpgradeException {
        // A missing folder parameter gives new File(null, "md2"), which is "md2" relative to the
        // working directory.
        File stagingDir = new File(folder, "md2");
        stagingDir.mkdirs();
        return new MDSUtil(upgradeParams.get("MDSSchemaOwner"), upgradeParams.get("MDSSchemaPassword"),
                           upgradeParams.get("MDSConnectionString"), upgradeParams.get("mdsApplication"),
                           stagingDir.getPath(), m_logger);
    }

    private static ArrayList<String> list(String document) {
        // A one-element list, since the export and import calls take a list of documents.
        ArrayList<String> documents = new ArrayList<String>();
        documents.add(document);
        return documents;
    }

    /**
     * Exports every document of the application's repository partition into the backup folder;
     * false when the export fails or finds nothing.
     */
    public static boolean takeMDSBackup(String backupLocation, String userName, String password, String url,
                                        Logger logger) {
        // Every failure is caught and logged, so a failed backup yields false and never an
        // exception.
        try {
            File backupDir = new File(backupLocation);
            backupDir.mkdirs();
            MDSUtil mdsUtil = new MDSUtil(userName, password, url, "oim", backupDir.getPath(), logger);
            List<String> exported = mdsUtil.exportMDSData(list("/**"));
            WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION,
                                  exported.size() + " documents of MDS backed up in " + backupLocation);
            // An export that finds no documents counts as a failed backup.
            return !exported.isEmpty();
        } catch (Exception e) {
            WriteLog.writeMessage(logger, ODLLevel.ERROR, "MDS backup failed : " + e.getMessage());
            WriteLog.write(logger, e);
            return false;
        }
    }

    // ----------------------------------------------------------------- domain

    /**
     * Copies the domain's config folder to loggingDirectory/OIMUpgrade_backup/<name>.
     */
    public void backupDomainConfig(String name) throws OIMUpgradeException {
        File config = new File(upgradeParams.get("domainHome"), "config");
        // Files of the same name in an earlier backup are overwritten; files found only in that
        // backup stay.
        File backup = new File(upgradeParams.get("loggingDirectory") + File.separator + "OIMUpgrade_backup", name);
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Backing up " + config + " to " + backup);
        try {
            copyDirectory(config, backup);
        } catch (IOException e) {
            throw new OIMUpgradeException("Error in backing up " + config, e);
        }
    }

    /**
     * True when the domain was built or extended with one of the PS1 patch templates (the
     * templates the domain lists in init-info/domain-info.xml).
     */
    public static boolean templateAlreadyApplied(String domainLocation) throws OIMUpgradeException {
        File domainInfo = new File(domainLocation + File.separator + "init-info" + File.separator + "domain-info.xml");
        if (!domainInfo.exists()) {
            return false;
        }
        for (String template : PATCH_TEMPLATES) {
            // A plain text search of the file, not an XML parse; any mention of a template name
            // counts.
            if (checkContainsString(domainInfo.getPath(), template)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Points the identity store reference of the "default" context of the security configuration
     * file at the service instance idStoreName. The file is saved as <file>_beforeMT.bak first;
     * it is rewritten only when a reference changed.
     */
    public static void updateJPSConfig(String jpsConfigDir, String jpsConfigFileName, String idStoreName,
                                       Logger logger) throws OIMUpgradeException {
        File configFile = new File(jpsConfigDir, jpsConfigFileName);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // getElementsByTagNameNS below matches only when the parser is namespace aware.
            factory.setNamespaceAware(true);
            // Any DOCTYPE makes the parse fail. A parser that lacks this feature throws here, and
            // the failure is raised as OIMUpgradeException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(configFile);
            // The backup is taken only after a successful parse, so a file that does not parse is
            // neither copied nor changed. Each run replaces the .bak with the file as it is at
            // that run.
            copyFile(configFile, new File(configFile.getPath() + "_beforeMT.bak"));

            boolean instanceExists = false;
            // "*" matches the element in any namespace; the search covers the whole document.
            NodeList instances = doc.getElementsByTagNameNS("*", "serviceInstance");
            List<String> idStores = new ArrayList<String>();
            for (int i = 0; i < instances.getLength(); i++) {
                Element instance = (Element) instances.item(i);
                String name = instance.getAttribute("name");
                if (name.equals(idStoreName)) {
                    instanceExists = true;
                }
                // Only references to instances named "idstore." are redirected; references to any
                // other service keep their value.
                if (name.startsWith("idstore.")) {
                    idStores.add(name);
                }
            }
            if (!instanceExists) {
                WriteLog.writeMessage(logger, ODLLevel.WARNING, "Service instance " + idStoreName + " not found in "
                                      + configFile + "; it is left unchanged");
                return;
            }

            boolean updated = false;
            NodeList contexts = doc.getElementsByTagNameNS("*", "jpsContext");
            for (int i = 0; i < contexts.getLength(); i++) {
                Element context = (Element) contexts.item(i);
                // Other contexts keep their identity store.
                if (!"default".equals(context.getAttribute("name"))) {
                    continue;
                }
                NodeList refs = context.getElementsByTagNameNS("*", "serviceInstanceRef");
                for (int j = 0; j < refs.getLength(); j++) {
                    Element ref = (Element) refs.item(j);
                    String current = ref.getAttribute("ref");
                    if (idStores.contains(current) && !current.equals(idStoreName)) {
                        ref.setAttribute("ref", idStoreName);
                        updated = true;
                    }
                }
            }
            if (updated) {
                // The whole document is written back over the original file.
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
                                                                            new StreamResult(configFile));
                WriteLog.writeMessage(logger, ODLLevel.NOTIFICATION, configFile + " now refers to " + idStoreName);
            } else {
                WriteLog.writeMessage(logger, ODLLevel.INFO, configFile + " already refers to " + idStoreName);
            }
        } catch (OIMUpgradeException e) {
            // Rethrown as is, so the failed backup's own message is not wrapped again.
            throw e;
        } catch (Exception e) {
            throw new OIMUpgradeException("Error in updating " + configFile, e);
        }
    }

    /**
     * Checks the certificates of the domain's default keystore (config/fmwconfig/default-keystore.jks)
     * and of the runtime's trusted certificates: keys shorter than 1024 bits and MD2 or MD5
     * signatures are not accepted by the upgraded runtime. A keystore that is not there passes.
     */
    public static boolean checkCertificateCompatibility(String javaHome, String domainHome, Logger logger) {
        boolean compatible = true;
        File[] keystores = { new File(domainHome + File.separator + "config" + File.separator + "fmwconfig",
                                      "default-keystore.jks"),
                             new File(javaHome + File.separator + "lib" + File.separator + "security", "cacerts") };
        // Both keystores are always checked, even after a failure, so every bad certificate is
        // logged in one run.
        for (File keystoreFile : keystores) {
            if (!keystoreFile.exists()) {
                WriteLog.writeMessage(logger, ODLLevel.INFO, "Keystore " + keystoreFile + " not found, nothing to check");
                continue;
            }
            try (InputStream in = new FileInputStream(keystoreFile)) {
                KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                // With a null password the keystore loads without its integrity check, which is
                // enough to read the certificates.
                keystore.load(in, null);
                Enumeration<String> aliases = keystore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    // For a key entry this is the first certificate of its chain.
                    Certificate certificate = keystore.getCertificate(alias);
                    if (certificate != null && !isCompatible(certificate)) {
                        compatible = false;
                        WriteLog.writeMessage(logger, ODLLevel.ERROR, "Certificate " + alias + " of " + keystoreFile
                                              + " has a key or a signature that is no longer supported");
                    }
                }
            } catch (Exception e) {
                WriteLog.writeMessage(logger, ODLLevel.ERROR, "Keystore " + keystoreFile + " could not be read");
                WriteLog.write(logger, e);
                // A keystore that exists but cannot be read fails the check.
                compatible = false;
            }
        }
        return compatible;
    }

    private static boolean isCompatible(Certificate certificate) {
        PublicKey key = certificate.getPublicKey();
        // RSA is measured by its modulus and DSA by its prime P. Other key types, such as EC, are
        // given the minimum and always pass this test. A 512-bit RSA modulus fails.
        int length = key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().bitLength()
                : key instanceof DSAPublicKey ? ((DSAPublicKey) key).getParams().getP().bitLength() : MIN_KEY_LENGTH;
        if (length < MIN_KEY_LENGTH) {
            return false;
        }
        if (certificate instanceof X509Certificate) {
            String algorithm = ((X509Certificate) certificate).getSigAlgName().toUpperCase();
            for (String weak : WEAK_SIGNATURES) {
                // "MD5withRSA" fails; "SHA256withRSA" passes.
                if (algorithm.startsWith(weak)) {
                    return false;
                }
            }
        }
        return true;
    }
}
