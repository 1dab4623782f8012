/*
 * Implements MDSMergable through MergeRequestUtil.mergeEntity. doMerge copies the two documents,
 * the MDS path, the logger and the upgrade parameters into fields, and merge passes the documents,
 * the path, tmpDir and the source and target versions to mergeEntity, returning its merged
 * Document. An OIMUpgradeException from the merge is not handled here and reaches the caller.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class DeleteRoleDataSetMDSUpdate implements MDSMergable {
    String sourceVersion = null;
    String targetVersion = null;
    String tmpDir = null;
    String mergeDir = null;
    String sourceDir = null;
    String targetDir = null;
    Document sourceDoc = null;
    Document targetDoc = null;
    String entityMDSPath = null;
    Logger localLogger = null;

    
    
    @Override
    public Document doMerge(Document sourceDoc, Document targetDoc, String mdsPath, Map<String, String> upgParams,
                            Logger logger) throws OIMUpgradeException {
    
                    // Parameters are fetched by fixed key names; an absent key yields a null field
                    // that is handed to mergeEntity as it is.
                    sourceVersion = upgParams.get("sourceVersion");
                    targetVersion = upgParams.get("targetVersion");
                    tmpDir = upgParams.get("tmpDir");
                    mergeDir = upgParams.get("mergeDir");
                    sourceDir = upgParams.get("sourceDir");
                    targetDir = upgParams.get("targetDir");
                    
                    this.sourceDoc = sourceDoc;
                    this.targetDoc = targetDoc;
                    entityMDSPath = mdsPath;

                    localLogger = logger;        

                    return merge();
    }
    
    /**
     * Takes all of its input from fields written by doMerge, so it must follow doMerge; the next
     * doMerge call replaces those fields.
     */
    private Document merge() throws OIMUpgradeException {
        return MergeRequestUtil.mergeEntity(sourceDoc, targetDoc, entityMDSPath, tmpDir,sourceVersion,targetVersion);
    }
}
