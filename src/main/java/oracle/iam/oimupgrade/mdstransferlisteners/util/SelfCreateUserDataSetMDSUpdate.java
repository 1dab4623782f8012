/*
 * Merges a source and a target XML document for one MDS entity. doMerge copies the upgrade
 * parameters, both documents, the MDS path and the logger into instance fields. It then calls
 * merge, which passes the documents, the path, tmpDir and the source and target versions to
 * MergeRequestUtil.mergeEntity. Each call overwrites every field, so an instance holds only the
 * inputs of its latest call. Keys missing from upgParams leave the matching fields null.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class SelfCreateUserDataSetMDSUpdate implements MDSMergable {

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
		
		return merge();
	}
	
	/**
	 * Merges the source and target documents using MergeRequestUtil.
	 * 
	 * @return
	 * @throws OIMUpgradeException
	 */
	private Document merge() throws OIMUpgradeException{
		// The merged Document comes entirely from MergeRequestUtil and is returned to doMerge's
		// caller unchanged.
		return MergeRequestUtil.mergeEntity(this.sourceDoc, this.targetDoc, this.entityMDSPath, this.tmpDir, this.sourceVersion, this.targetVersion);
	}

}
