package oracle.iam.oimupgrade.onehop.util;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.upgrade.metadata.CurrentRelease;
import oracle.iam.upgrade.metadata.MiddleTierUpgrade;
import oracle.iam.upgrade.metadata.PreUpgradeReport;
import oracle.iam.upgrade.metadata.SchemaUpgrade;
import oracle.iam.upgrade.metadata.UpgradeMetadata;
import oracle.iam.upgrade.metadata.UpgradeTrains;

/**
 * Reads the upgrade metadata file (UpgradeMetadata.xml) and gives its sections.
 */
public class UpgradeMetadataUtil {

    private final UpgradeMetadata upgradeMetadata;

    public UpgradeMetadataUtil(String metadataLocation) throws OIMUpgradeException {
        if (metadataLocation == null) {
            throw new OIMUpgradeException("The location of the upgrade metadata is not given");
        }
        try {
            // The context is built from UpgradeMetadata's package, so the JAXB classes must be
            // registered there.
            JAXBContext context = JAXBContext.newInstance(UpgradeMetadata.class.getPackage().getName());
            // The file is read once per instance. The getters return sections of this one parsed
            // object and do not see later changes to the file.
            upgradeMetadata = (UpgradeMetadata) context.createUnmarshaller().unmarshal(new File(metadataLocation));
        } catch (JAXBException e) {
            // A JAXBException, for example from a malformed file, is wrapped with the file
            // location and kept as the cause.
            throw new OIMUpgradeException("Error in reading the upgrade metadata " + metadataLocation, e);
        }
    }

    public CurrentRelease getCurrentReleaseMetadata() {
        return upgradeMetadata.getCurrentRelease();
    }

    public UpgradeTrains getUpgradeTrainMetadata() {
        return upgradeMetadata.getUpgradeTrains();
    }

    public SchemaUpgrade getSchemaUpgadeMetadata() {
        return upgradeMetadata.getSchemaUpgrade();
    }

    public MiddleTierUpgrade getMiddleTierUpgradeMetadata() {
        return upgradeMetadata.getMiddleTierUpgrade();
    }

    public PreUpgradeReport getPreUpgradeReportMetadata() {
        return upgradeMetadata.getPreUpgradeReport();
    }
}
