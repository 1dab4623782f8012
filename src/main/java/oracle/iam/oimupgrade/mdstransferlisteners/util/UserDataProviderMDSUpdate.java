/*
 * Merges a source and a target user data provider document for one MDS path. doMerge stores the
 * upgrade parameters, both documents, the path and the logger in fields. It then calls merge,
 * which hands the documents, the path, tmpDir and both versions to
 * MergeUserEntityUtil.mergeEntity. Every call overwrites all fields, and a key absent from
 * upgParams becomes a null field.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class UserDataProviderMDSUpdate implements MDSMergable {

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
	public Document doMerge(Document sourceDoc, Document targetDoc,
			String mdsPath, Map<String, String> upgParams, Logger logger)
			throws OIMUpgradeException {
		
		this.sourceVersion = upgParams.get("sourceVersion");
		this.targetVersion = upgParams.get("targetVersion");
		this.tmpDir = upgParams.get("tmpDir");
		this.mergeDir = upgParams.get("mergeDir");
		this.sourceDir = upgParams.get("sourceDir");
		this.targetDir = upgParams.get("targetDir");
		
		this.sourceDoc = sourceDoc;
		this.targetDoc = targetDoc;
		
		this.entityMDSPath = mdsPath;
		
		this.localLogger = logger;
		
		// Delegates to MergeUserEntityUtil, the same helper UserMDSUpdate uses.
		return merge();
	}
	
	/**
	 * Merges the source and target documents using MergeUserEntityUtil.
	 * @return
	 */
	private Document merge() throws OIMUpgradeException{
		// Passes the fields that doMerge has just set, so merge must run only after doMerge has
		// filled them.
		return MergeUserEntityUtil.mergeEntity(this.sourceDoc, this.targetDoc, this.entityMDSPath, this.tmpDir, this.sourceVersion, this.targetVersion);
	}

}
