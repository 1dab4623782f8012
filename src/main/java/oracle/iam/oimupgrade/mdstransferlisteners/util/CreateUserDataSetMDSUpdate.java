/*
 * Implements MDSMergable by handing the work to MergeRequestUtil.mergeEntity. doMerge first stores
 * its documents, path, logger and upgrade parameters in instance fields, and merge then forwards
 * the documents, the path, tmpDir and the source and target versions, returning whatever merged
 * Document mergeEntity builds. An OIMUpgradeException from the merge passes straight to the
 * caller.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class CreateUserDataSetMDSUpdate implements MDSMergable {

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


                    // Keys are fixed strings; a key missing from upgParams stores null, which
                    // merge forwards unchanged.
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
     * Depends on doMerge having filled the fields first; the next doMerge call overwrites them, so
     * one instance carries only one merge's inputs.
     */
    private Document merge() throws OIMUpgradeException {
        return MergeRequestUtil.mergeEntity(sourceDoc, targetDoc, entityMDSPath, tmpDir,sourceVersion,targetVersion);
    }
}
