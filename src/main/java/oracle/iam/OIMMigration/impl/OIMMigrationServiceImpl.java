package oracle.iam.OIMMigration.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import Thor.API.Operations.tcImportOperationsIntf;

import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.OIMMigration.api.OIMMigrationService;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platformservice.api.PlatformUtilsService;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Moves the jars, plug-ins and resource bundles kept in the database (PLATFORM_FILE, by kind:
 * JAR, PLUGIN, RESOURCE_BUNDLE) and deployment documents between installations. An export writes
 * the files whose names match the criteria (the property "name") to the folder of the transaction,
 * migration/&lt;transactionID&gt;/&lt;kind&gt; under the home; an import stores the files it is given
 * (name to file) in place of those kept under their names, and imports deployment documents (file
 * name to content) through the import operations. What an import could not do is kept for the
 * error report.
 */
public class OIMMigrationServiceImpl implements OIMMigrationService {

    private static final Logger LOGGER = Logger.getLogger(OIMMigrationServiceImpl.class.getName());

    private static final String JAR = "JAR";
    private static final String PLUGIN = "PLUGIN";
    private static final String RESOURCE_BUNDLE = "RESOURCE_BUNDLE";

    private static final String NAMES = "SELECT FILE_NAME FROM PLATFORM_FILE WHERE FILE_KIND = ? ORDER BY FILE_NAME";
    private static final String CONTENT = "SELECT FILE_CONTENT FROM PLATFORM_FILE WHERE FILE_KIND = ? AND FILE_NAME = ?";
    private static final String INSERT = "INSERT INTO PLATFORM_FILE (FILE_KIND, FILE_NAME, FILE_CONTENT) VALUES (?, ?, ?)";
    private static final String UPDATE = "UPDATE PLATFORM_FILE SET FILE_CONTENT = ? WHERE FILE_KIND = ? AND FILE_NAME = ?";

    /** What the imports could not do, until the error report gives it. */
    private final List<String> errors = new ArrayList<String>();

    public List exportJars(SearchCriteria searchCriteria, String transactionID) {
        return export(JAR, searchCriteria, transactionID);
    }

    public List exportPlugins(SearchCriteria searchCriteria, String transactionID) {
        return export(PLUGIN, searchCriteria, transactionID);
    }

    public List exportResourceBundles(SearchCriteria searchCriteria, String transactionID) {
        return export(RESOURCE_BUNDLE, searchCriteria, transactionID);
    }

    /**
     * By kind, the names the CSV file of the kind lists (separated by commas or lines) that are
     * kept; a name that is not kept goes to the error report.
     */
    public HashMap getExportList(HashMap csvFileNames) {
        HashMap<String, List<String>> lists = new HashMap<String, List<String>>();
        // Each key must be JAR, PLUGIN or RESOURCE_BUNDLE. names throws for any other key before
        // its file is read.
        for (Object kind : csvFileNames.keySet()) {
            List<String> kept = names((String) kind);
            List<String> names = new ArrayList<String>();
            try {
                // Runs of commas and line breaks separate names: "a, b\r\nc" gives "a", " b", "c".
                // Blank pieces, such as the one a leading comma makes, are skipped.
                for (String name : Files.readString(new File((String) csvFileNames.get(kind)).toPath()).split("[,\\r\\n]+")) {
                    if (name.trim().isEmpty()) {
                        continue;
                    }
                    // The trimmed name must equal a kept name exactly, case included. A name
                    // listed twice is returned twice.
                    if (kept.contains(name.trim())) {
                        names.add(name.trim());
                    } else {
                        error("No " + kind + " " + name.trim());
                    }
                }
            } catch (IOException e) {
                // One unreadable file ends the whole call, and the lists of kinds already read are
                // lost with it.
                throw new IllegalArgumentException("Cannot read " + csvFileNames.get(kind), e);
            }
            lists.put((String) kind, names);
        }
        return lists;
    }

    /** Imports the deployment documents (file name to its content). */
    public void importPackage(HashMap importData) {
        tcImportOperationsIntf importer = Platform.getService(tcImportOperationsIntf.class);
        try {
            // The lock is taken before any document and released in finally, whatever fails.
            importer.acquireLock(false);
            for (Object fileName : importData.keySet()) {
                try {
                    Collection roots = importer.addXMLFile((String) fileName, (String) importData.get(fileName));
                    importer.performImport(roots);
                } catch (Exception e) {
                    // A document that fails is recorded, and the rest are still imported.
                    error("Cannot import " + fileName + ": " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // A failure outside a single document, such as taking the lock, ends the import.
            error("Cannot import: " + e.getMessage());
        } finally {
            importer.close();
        }
    }

    public void importPlugins(HashMap importData) {
        store(PLUGIN, importData);
    }

    public void importResourceBundles(HashMap importData) {
        store(RESOURCE_BUNDLE, importData);
    }

    /** The names kept of the kind (JAR, PLUGIN or RESOURCE_BUNDLE). */
    public ArrayList listData(String type) {
        return names(type);
    }

    /** Logs what the imports could not do since the last report. */
    public void printErrorReport() {
        // Shares the lock with error(), so errors added during the report wait. Clearing
        // afterwards reports each one only once.
        synchronized (errors) {
            for (String error : errors) {
                LOGGER.log(Level.WARNING, error);
            }
            LOGGER.log(Level.INFO, errors.size() + " migration errors");
            errors.clear();
        }
    }

    private static ArrayList<String> names(String kind) {
        if (!JAR.equals(kind) && !PLUGIN.equals(kind) && !RESOURCE_BUNDLE.equals(kind)) {
            throw new IllegalArgumentException("No kind of file " + kind);
        }
        return new ArrayList<String>(db().queryForList(NAMES, String.class, kind));
    }

    private List<String> export(String kind, SearchCriteria criteria, String transactionID) {
        // The path is home/migration/<transactionID>/<kind>. An existing folder is reused, and
        // files already in it stay.
        File folder = new File(new File(new File(ConfigurationClient.getConfigurationClient().getHomeDirectory(), "migration"),
                                        transactionID), kind);
        folder.mkdirs();
        List<String> exported = new ArrayList<String>();
        // Keeps the names in the FILE_NAME order of the query and drops repeats.
        Set<File> files = new LinkedHashSet<File>();
        for (String name : names(kind)) {
            if (matches(criteria, name)) {
                files.add(new File(folder, name));
            }
        }
        try {
            // Jars and resource bundles go through PlatformUtilsService; plug-ins are read here
            // straight from PLATFORM_FILE.
            if (JAR.equals(kind)) {
                Platform.getService(PlatformUtilsService.class).downloadJars(files);
            } else if (RESOURCE_BUNDLE.equals(kind)) {
                Platform.getService(PlatformUtilsService.class).downloadResourceBundles(files);
            } else {
                for (File file : files) {
                    // queryForObject throws unless exactly one row matches. Files.write replaces
                    // an existing file.
                    Files.write(file.toPath(), db().queryForObject(CONTENT, byte[].class, kind, file.getName()));
                }
            }
        } catch (Exception e) {
            // Any failure stops the export, and files already written stay in the folder.
            throw new IllegalStateException("Cannot export to " + folder + ": " + e.getMessage(), e);
        }
        // Paths are returned only when every file was written.
        for (File file : files) {
            exported.add(file.getPath());
        }
        return exported;
    }

    private void store(String kind, Map importData) {
        List<String> kept = names(kind);
        for (Object name : importData.keySet()) {
            try {
                byte[] content = Files.readAllBytes(new File(String.valueOf(importData.get(name))).toPath());
                // A kept name has its content replaced; a new name is inserted.
                if (kept.contains(name)) {
                    db().update(UPDATE, content, kind, name);
                } else {
                    db().update(INSERT, kind, name, content);
                }
            } catch (Exception e) {
                // A file that fails is recorded, and the others are still stored.
                error("Cannot import " + kind + " " + name + ": " + e.getMessage());
            }
        }
    }

    /** Whether the name meets the criteria on "name": EQUAL ("*" matching any text), CONTAINS, BEGINS_WITH, ENDS_WITH, AND, OR, NOT. */
    private static boolean matches(SearchCriteria criteria, String name) {
        // No criteria selects every name.
        if (criteria == null) {
            return true;
        }
        // For AND, OR and NOT the arguments are nested criteria. For the other operators only the
        // second argument, the value, is read.
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        switch (criteria.getOperator()) {
        case AND:
            return matches((SearchCriteria) first, name) && matches((SearchCriteria) second, name);
        case OR:
            return matches((SearchCriteria) first, name) || matches((SearchCriteria) second, name);
        case NOT:
            return !matches((SearchCriteria) first, name);
        case EQUAL:
            // The value is quoted so that its characters are literal, and each * reopens as .*.
            // For example "a*.jar" matches "abc.jar" but not "abc.jarx", since the whole name must
            // match.
            return name.matches(("\\Q" + second + "\\E").replace("*", "\\E.*\\Q"));
        case CONTAINS:
            return name.contains(String.valueOf(second));
        case BEGINS_WITH:
            return name.startsWith(String.valueOf(second));
        case ENDS_WITH:
            return name.endsWith(String.valueOf(second));
        default:
            throw new IllegalArgumentException("Unsupported search operator " + criteria.getOperator());
        }
    }

    private void error(String error) {
        synchronized (errors) {
            errors.add(error);
        }
    }

    private static JdbcTemplate db() {
        // A new template on the operational data source for every query.
        return new JdbcTemplate(Platform.getOperationalDS());
    }
}
