/*
 * Routes the MDSMergable doMerge call for this kind of MDS document to
 * MergeDataProviderUtil.mergeDataProvider. doMerge copies the upgrade parameters, both documents,
 * the MDS path and the logger into instance fields. It then calls merge, which reads those fields
 * back and returns the Document that the utility produces.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class LDAPRelationShipProviderMDSUpdate implements MDSMergable{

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
	
	/* (non-Javadoc)
	 * @see oracle.iam.oimupgrade.mdstransferlisteners.util.MDSMergable#doMerge(org.w3c.dom.Document, org.w3c.dom.Document, java.lang.String, java.util.Map, java.util.logging.Logger)
	 */
	@Override
	public Document doMerge(Document sourceDoc, Document targetDoc,
			String mdsPath, Map<String, String> upgParams, Logger logger)
			throws OIMUpgradeException {

		// A key missing from upgParams yields null here, and that null is passed to the utility
		// without a check.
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
		
		// merge reads only the fields assigned above, so they must be set before this call; a
		// later doMerge on the same instance overwrites them.
		return merge();
	}

	private Document merge() throws OIMUpgradeException {

		return MergeDataProviderUtil.mergeDataProvider(sourceDoc, targetDoc,
				entityMDSPath, tmpDir, sourceVersion, targetVersion);

	}

}
