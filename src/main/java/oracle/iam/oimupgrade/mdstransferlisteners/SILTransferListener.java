/*
 * Runs after an MDS deploy transfer to merge SIL metadata documents that the transfer excluded,
 * combining each target copy with its source copy. Calls must come in order: initOperation creates
 * the lists the getters return and calls initDir, which resets the shared static TEMPDIR from
 * CommonUtil.getTempDir() and creates the source, target and merge sub-directories under it.
 * postOperation passes each excluded document's two DOMs, with those directory names, to
 * MergeSILUtil.mergeEntity and installs the merged root in the target. A document missing from the
 * target is created from the source. The target session is flushed after each unit.
 */
package oracle.iam.oimupgrade.mdstransferlisteners;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.mdstransferlisteners.util.MergeSILUtil;
import oracle.mds.core.ConcurrentMOChangeException;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.ValidationException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.DocumentName;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.transfer.TransferContext;
import oracle.mds.transfer.TransferListener;
import oracle.mds.transfer.TransferUnit;
import oracle.mds.transfer.TransferUnitList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SILTransferListener extends TransferListener {
    /**
     * Both lists are created empty in initOperation and never filled in this class; they remain
     * null until that call.
     */
    private TransferUnitList mTransferUnitsNotToProcess;

    private TransferUnitList mAdditionalTransferUnitsToProcess;    
    
    /**
     * These are static and so shared across instances. initDir overwrites TEMPDIR, and
     * postOperation hands TEMPDIR and the three names to the merge util as separate arguments.
     */
    static String TEMPDIR="/scratch/listenerTempDIr";
	static String SOURCEDIR="sourceDir";
	static String TARGETDIR="targetDir";
	static String MERGEDIR="mergeDir";
	static String DELTADIR="/scratch/deltaDir";
    
    
	
    public TransferUnitList getAdditionalTransferUnitsToProcess() {
        return mAdditionalTransferUnitsToProcess;
    }

    public TransferUnitList getTransferUnitsNotToProcess() {
        return mTransferUnitsNotToProcess;
    }

    public void initOperation(TransferContext transferContext, TransferUnitList transferUnitList) {
        mTransferUnitsNotToProcess = TransferUnitList.create();
        mAdditionalTransferUnitsToProcess = TransferUnitList.create();
        System.out.print("Initialized SIL Transfer Listener");
        // The directories must exist before postOperation runs, because the merge is given these
        // paths.
        initDir();

    }
    
    private void initDir() {
    	System.out.println("Initialized SOD Transfer Listener");
    	// The sub-directories below are made with File.mkdir, which creates only the last path
    	// element and returns false instead of throwing, so nothing is created if TEMPDIR is
    	// absent.
    	TEMPDIR=CommonUtil.getTempDir();
		
		File sourceDir=new File(TEMPDIR+"/"+SOURCEDIR);
		if(!sourceDir.exists()) {
			sourceDir.mkdir();
		}
		File targetDir=new File(TEMPDIR+"/"+TARGETDIR);
		if(!targetDir.exists()) {
			targetDir.mkdir();
		}
		File mergeDir=new File(TEMPDIR+"/"+MERGEDIR);
		if(!mergeDir.exists()) {
			mergeDir.mkdir();
		}
	}

    /**
     * Empty: nothing is done after commit.
     */
    public void postCommit(TransferContext transferContext, TransferUnitList transferUnitList,
            List transferUnitResultList) {

    }

    public void postOperation(TransferContext transferContext, TransferUnitList transferUnitList,
            List transferUnitResultList) {
    	// Only deploy transfers are processed; other transfer types return without touching the
    	// target.
    	if (transferContext.getTransferType().toString().equals("deploy")) {
			System.out.println("Inside Plugin Listener");
			MDSSession sourceMDSSession = transferContext.getSourceMDSSession();
			MDSSession targetMDSSession = transferContext.getTargetMDSSession();

			// only documents excluded from the transfer are merged here
			List<String> listofExcludedDocuments = CommonUtil
					.getExludedDcoument(transferUnitResultList);
			for (Iterator iterator = transferUnitList.iterator(); iterator
					.hasNext();) {
				TransferUnit tu = (TransferUnit) iterator.next();
				DocumentName docname = tu.getDocumentName();
				String name = docname.getAbsoluteName();
				// Only excluded names get the lookup-and-merge steps; every other unit goes
				// straight to the flush below.
				if (listofExcludedDocuments.contains(name)) {
					MetadataObject sourceMO = null;
					MetadataObject targetMO = null;

					try {
						// The source lookup comes first, so a lookup exception there leaves both
						// objects null and no branch runs. A failure on the target lookup alone
						// leaves only targetMO null, which sends the document down the
						// fresh-install branch.
						try {
							sourceMO = sourceMDSSession.getMutableMO(sourceMDSSession
									.getMOReference(name));
							targetMO = targetMDSSession.getMutableMO(targetMDSSession
									.getMOReference(name));
						} catch (UnsupportedUpdateException e) {
							e.printStackTrace();
						}

					} catch (MetadataNotFoundException e) {
						e.printStackTrace();
					} catch (ReferenceException e) {
						e.printStackTrace();
					}

					Document sourceDoc = null;
					Document targetDoc = null;

					if (null != sourceMO) {
						sourceDoc = sourceMO.getDocument();
					}
					if (null != targetMO) {
						targetDoc = targetMO.getDocument();
					} 
					
					Document mergedDoc = null;
					boolean ismergingSuccessful=false;
					boolean isMetaDataUpdateSuccessful=false;
					// Both documents present leads to a merge; source only leads to creating the
					// document in the target; no source leaves the target unchanged.
					if (null != targetDoc && null != sourceDoc) {

						try {
							// A merge failure skips the replacement, so the target keeps its old
							// content. Any exception inside the inner replacement block is caught
							// there, so those failures never reach the merge-failure messages
							// below.
							mergedDoc = MergeSILUtil.mergeEntity(sourceDoc,
									targetDoc, name, TEMPDIR, TARGETDIR, SOURCEDIR,
									MERGEDIR);
							ismergingSuccessful=true;
							try {
								// A deep importNode copies the merged root into targetDoc, because
								// a node from another Document can't be inserted directly;
								// replaceChild then makes it the new root.
								Element newChild = mergedDoc.getDocumentElement();
								Node importedNode = targetDoc.importNode(newChild,
										true);
								
										targetDoc.replaceChild(importedNode,
										targetDoc.getDocumentElement());
										isMetaDataUpdateSuccessful=true;
							} catch (Exception e) {
								System.out.println("$SILTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
								e.printStackTrace();
							}
								
						} catch(OIMUpgradeException e) {
							System.out.println("$SILTRANSFERLISTENER$ : Problem in merging the metadata : " + name);
							System.out.println(e.getMessage());
							e.printStackTrace();
						}catch (Exception e) {
							System.out.println("$SILTRANSFERLISTENER$ : Problem in merging the metadata : " + name);
							System.out.println("Manual merging for the document :"+name +"is required");
							e.printStackTrace();

						}
					}else if(null!=sourceDoc && null==targetDoc) {
						System.out.println("Fresh Install: replacing targetDoc with sourceDoc");
						// The source document is created in the target session for a fresh
						// install.
						try {
							targetMDSSession.createMetadataObject(name, sourceDoc);
						} catch (Exception e) {
							System.out.println("$SILTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
							e.printStackTrace();
						}
						targetDoc=sourceDoc;
					}

					
				}
				// This call is outside the excluded-name check, so the session is flushed after
				// every unit in the list; any error is printed and the next unit is processed.
				try {
					targetMDSSession.flushChanges();
				} catch (ValidationException e) {
					e.printStackTrace();
				} catch (MDSIOException e) {
					e.printStackTrace();
				} catch (ConcurrentMOChangeException e) {
					e.printStackTrace();
				}

			}
    }

}

    /**
     * Empty: changes flushed by postOperation are not reverted here.
     */
    public void rollback(TransferContext transferContext, TransferUnitList transferUnitList,
            List transferUnitResultList) {

    }
}
