/*
 * Supplies an MDSMergable that hands its work to MergeDataProviderUtil. doMerge first records both
 * documents, the MDS path, the logger and several upgrade parameters in instance fields. merge
 * then forwards the documents, path, temp directory and source and target versions to
 * mergeDataProvider and returns the Document it yields.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class OIMPendingRoleGrantRelationProviderMDSUpdate implements MDSMergable {
	/**
	 * Each doMerge call overwrites all of these fields before merge reads them.
	 */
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

		// Values come straight from upgParams; a missing key makes the field null.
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

		return this.merge();
	}

	private Document merge() throws OIMUpgradeException {

		// The source values precede the target values in both the document pair and the version
		// pair.
		return MergeDataProviderUtil.mergeDataProvider(this.sourceDoc, this.targetDoc, this.entityMDSPath, this.tmpDir,
				this.sourceVersion, this.targetVersion);
	}
}
