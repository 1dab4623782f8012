/*
 * Merges a source and a target MDS document for one entity by recording the doMerge inputs in
 * fields and passing them on to MergeUserEntityUtil.mergeEntity through merge.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

public class RoleRoleRelationshipMDSUpdate implements MDSMergable {
	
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
	 * Parameter values are looked up by exact key (sourceVersion, targetVersion, tmpDir, mergeDir,
	 * sourceDir, targetDir); a key spelled differently in upgParams leaves its field null.
	 */
	@Override
	public Document doMerge(Document sourceDoc, Document targetDoc, String mdsPath, Map<String, String> upgParams,
			Logger logger) throws OIMUpgradeException 
	{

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
	 * Merges the source and target documents of this MDS entity.
	 * @return the merged document
	 * @throws OIMUpgradeException
	 */
	private Document merge() throws OIMUpgradeException {
		
		// The result of mergeEntity is returned as is, and its OIMUpgradeException propagates to
		// the doMerge caller.
		return MergeUserEntityUtil.mergeEntity(this.sourceDoc,this.targetDoc,this.entityMDSPath,this.tmpDir,this.sourceVersion,this.targetVersion);		
	}


}
