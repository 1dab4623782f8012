/*
 * Runs after an MDS deploy transfer to merge plugin metadata documents the transfer excluded, so
 * that target-side content is combined with the source instead of being overwritten. initOperation
 * must come first. It creates the lists the getters return and calls initDir, which points the
 * shared static TEMPDIR at CommonUtil.getTempDir() and creates its source, target and merge
 * sub-directories. postOperation hands each excluded document's source and target DOM, with those
 * directory names, to MergePluginUtil.mergeEntity and places the merged root into the target.
 * Where the target lacks the document, it is created from the source.
 */
package oracle.iam.oimupgrade.mdstransferlisteners;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.mdstransferlisteners.util.MergePluginUtil;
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

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PluginTransferListener extends
		TransferListener {
    /**
     * Both lists are created empty by initOperation and nothing in this class fills them; they are
     * null until that call.
     */
    private TransferUnitList mTransferUnitsNotToProcess;

    private TransferUnitList mAdditionalTransferUnitsToProcess; 
    
    /**
     * These are static and shared by all instances. TEMPDIR is replaced in initDir, and the merge
     * util receives it and the three sub-directory names as separate arguments rather than joined
     * paths.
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

    public void initOperation(TransferContext transferContext,
            TransferUnitList transferUnitList) {
        mTransferUnitsNotToProcess = TransferUnitList.create();
        mAdditionalTransferUnitsToProcess = TransferUnitList.create();
        System.out.print("Initialized Plugin Transfer Listener");
        // This call has to happen here because postOperation passes TEMPDIR and its
        // sub-directories to the merge.
        initDir();
    }

    public void postCommit(TransferContext transferContext,
            TransferUnitList transferUnitList,
            List transferUnitResultList) {

    }

    public void postOperation(TransferContext transferContext,
            TransferUnitList transferUnitList,
            List transferUnitResultList) {
    	// Only deploy transfers are handled; any other transfer type does nothing.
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
				// Only names in the excluded list are merged; units the transfer wrote itself pass
				// through to the flush below.
				if (listofExcludedDocuments.contains(name)) {
					MetadataObject sourceMO = null;
					MetadataObject targetMO = null;

					try {
						// The source is looked up first: if its lookup throws, both objects stay
						// null and neither branch below runs. A throw on the target lookup alone
						// leaves only targetMO null, which selects the fresh-install path.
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

					// With both sides present a real merge is done; with only the source present
					// it is a fresh install; with the source missing the target is left as it is.
					if (null != targetDoc && null != sourceDoc) {

						try {
							// If mergeEntity throws, control jumps to the outer catches and the
							// target document keeps its old content. A DOMException during the
							// replacement is caught on its own and reported as an update problem,
							// not a merge problem.
							mergedDoc = MergePluginUtil.mergeEntity(sourceDoc,
									targetDoc, name, TEMPDIR, TARGETDIR, SOURCEDIR,
									MERGEDIR);
							ismergingSuccessful=true;
							try {
								// The merged root belongs to a different Document, so a deep
								// importNode copies it into targetDoc before replaceChild swaps it
								// in as the new root element.
								Element newChild = mergedDoc.getDocumentElement();
								Node importedNode = targetDoc.importNode(newChild,
										true);
								
										targetDoc.replaceChild(importedNode,
										targetDoc.getDocumentElement());
										isMetaDataUpdateSuccessful=true;
							} catch (DOMException e) {
								System.out.println("$PLUGINTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
								e.printStackTrace();
							}
								
						} catch(OIMUpgradeException e) {
							System.out.println("$PLUGINTRANSFERLISTENER$ : Problem in merging the metadata : " + name);
							System.out.println(e.getMessage());
							e.printStackTrace();
						}catch (Exception e) {
							System.out.println("$PLUGINTRANSFERLISTENER$ : Problem in merging the metadata : " + name);
							System.out.println("Manual merging for the document :"+name +"is required");
							e.printStackTrace();

						}
					}else if(sourceDoc!=null && targetDoc==null) {
						System.out.println("Fresh Install: replacing targetDoc with sourceDoc");
						// The source document is created in the target session for a fresh
						// install.
						try {
							targetMDSSession.createMetadataObject(name, sourceDoc);
						} catch (Exception e) {
							System.out.println("$PLUGINTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
							e.printStackTrace();
						}
						targetDoc=sourceDoc;
					}

					
				}
				// This flush sits outside the excluded-name check, so it runs for every unit in
				// the list, excluded or not; its errors are printed and the loop continues.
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
     * Empty: nothing applied by postOperation is reverted here.
     */
    public void rollback(TransferContext transferContext,
            TransferUnitList transferUnitList,
            List transferUnitResultList) {

    }
    
    /**
     * File.mkdir creates only the final path element and returns false rather than throwing, so a
     * missing TEMPDIR leaves these directories uncreated.
     */
    private void initDir() {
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
}
