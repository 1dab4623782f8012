/*
 * Adapts MergeDataProviderUtil.mergeDataProvider to the MDSMergable interface, so ListenerUtil can
 * call it as a merge class. doMerge stores the upgrade parameters, both documents, the document
 * path and the logger in fields. merge then hands the documents, path, temp directory and versions
 * to that utility and returns its Document.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class MergeDataProviderUtil_MergeDataProvider_MDSUpdate implements MDSMergable {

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

	/**
	 * Each key missing from upgParams gives a null field. Every call overwrites all fields, so an
	 * instance holds only the inputs of its most recent call.
	 */
	@Override
	public Document doMerge(Document sourceDoc, Document targetDoc,
			String mdsPath, Map<String, String> upgParams, Logger logger)
			throws OIMUpgradeException {

		sourceVersion = upgParams.get("sourceVersion");
		targetVersion = upgParams.get("targetVersion");
		tmpDir = upgParams.get("tmpDir");
		mergeDir = upgParams.get("mergeDir");
		sourceDir = upgParams.get("sourceDir");
		targetDir = upgParams.get("targetDir");

		this.sourceDoc = sourceDoc;
		this.targetDoc = targetDoc;
		this.entityMDSPath = mdsPath;
		this.localLogger = logger;

		return merge();
	}

	/**
	 * Depends on the fields that doMerge has just set. Any OIMUpgradeException from the utility
	 * passes straight through to the caller of doMerge.
	 */
	private Document merge() throws OIMUpgradeException {

		return MergeDataProviderUtil.mergeDataProvider(sourceDoc,
				targetDoc, entityMDSPath, tmpDir, sourceVersion, targetVersion);
	}
}
