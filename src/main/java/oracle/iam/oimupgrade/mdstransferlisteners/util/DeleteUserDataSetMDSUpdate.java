/*
 * Implements MDSMergable by delegating to MergeRequestUtil.mergeEntity. doMerge records the
 * documents, the MDS path, the logger and the upgrade parameters in instance fields, and merge
 * passes the documents, the path, tmpDir and both versions to mergeEntity and returns the merged
 * Document. An OIMUpgradeException raised during the merge propagates to the caller unchanged.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class DeleteUserDataSetMDSUpdate implements MDSMergable {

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


                    // Each value comes from a fixed key; if upgParams lacks the key, the field is
                    // null and mergeEntity receives that null.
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
     * Uses only the state that doMerge just stored; since every doMerge call overwrites it, an
     * instance keeps the inputs of its latest merge alone.
     */
    private Document merge() throws OIMUpgradeException {
        return MergeRequestUtil.mergeEntity(sourceDoc, targetDoc, entityMDSPath, tmpDir,sourceVersion,targetVersion);
    }
}
