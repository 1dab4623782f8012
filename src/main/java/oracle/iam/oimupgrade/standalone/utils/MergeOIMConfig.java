package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.config.jaxb.XmlConfig;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

/**
 * Brings the configuration document of the repository (/db/oim-config.xml) to the form of the new
 * release: it is exported, read through the configuration model of the new release (OimConfigUtil),
 * written back and imported again. The copies are kept below the output folder (mds_export,
 * mds_import).
 */
public class MergeOIMConfig {

    private static final String CONFIG_DIR = "/db";
    private static final String CONFIG_FILE = "oim-config.xml";

    private final Logger m_logger;

    public MergeOIMConfig(Logger logger) {
        this.m_logger = logger;
    }

    public void merge(String mdsUserName, String mdsPassword, String mdsJdbcUrl, String applicationName,
                      String outputFolder) throws OIMUpgradeException {
        ArrayList<String> documents = new ArrayList<String>();
        documents.add(CONFIG_DIR + "/" + CONFIG_FILE);

        String exportDir = outputFolder + File.separator + "mds_export" + File.separator + "md2";
        new File(exportDir).mkdirs();
        new MDSUtil(mdsUserName, mdsPassword, mdsJdbcUrl, applicationName, exportDir, m_logger).exportMDSData(documents);

        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("exportDir", exportDir + CONFIG_DIR);
        properties.put("fileName", CONFIG_FILE);
        OimConfigUtil configUtil = new OimConfigUtil(properties, m_logger);
        XmlConfig config = OimConfigUtil.getEntityRoot();
        if (config == null) {
            throw new OIMUpgradeException("Unable to read " + CONFIG_DIR + "/" + CONFIG_FILE + " from MDS");
        }

        String importDir = outputFolder + File.separator + "mds_import" + File.separator + "md2";
        configUtil.marshal(config, importDir + CONFIG_DIR, CONFIG_FILE);
        new MDSUtil(mdsUserName, mdsPassword, mdsJdbcUrl, applicationName, importDir, m_logger).importMDSData(documents);
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, CONFIG_DIR + "/" + CONFIG_FILE + " upgraded in MDS");
    }
}
