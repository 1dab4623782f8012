/*
 * Runs after an MDS deploy transfer to bring event-handler metadata documents that the transfer
 * excluded from the source repository into the target. initOperation must run first: it creates
 * the lists the getters return and, through initDir, sets the shared static temp and report paths.
 * postOperation then handles each excluded document in turn. It writes a conflict report comparing
 * source and target, then either replaces the target's root element with a copy of the source's
 * or, when the target lacks the document, creates it there. It then flushes the target session.
 * Failures are printed and the loop moves on.
 */
package oracle.iam.oimupgrade.mdstransferlisteners;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.mdstransferlisteners.util.ReportConflictEventHandlerUtil;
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

public class EventHandlersTransferListener extends
		TransferListener {
    /**
     * Both lists are created empty in initOperation and nothing in this class adds to them, so the
     * getters return null before that call and empty lists after it.
     */
    private TransferUnitList mTransferUnitsNotToProcess;

    private TransferUnitList mAdditionalTransferUnitsToProcess;
    
    /**
     * These are static, so every instance shares them; initDir replaces TEMPDIR with
     * CommonUtil.getTempDir() and appends the sub-directory names to it.
     */
    static String TEMPDIR="/scratch/listenerTempDIr";
	static String SOURCEDIR="sourceDir";
	static String TARGETDIR="targetDir";
	static String MERGEDIR="mergeDir";
	static String DELTADIR="/scratch/deltaDir";
	/**
	 * initDir rebuilds this by prefixing TEMPDIR to its current value; on the first call "Report"
	 * becomes TEMPDIR + "/Report", the directory handed to the report util.
	 */
	static String REPORTDIR="Report";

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
        System.out.print("Initialized Entity Transfer Listener");
        // initDir runs here so that REPORTDIR holds its full path before postOperation reads it.
        initDir();

    }
    
    private void initDir() {
    	// File.mkdir below creates only the last path element and returns false rather than
    	// throwing, so if TEMPDIR itself is missing the sub-directories are not created.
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
		
		REPORTDIR=TEMPDIR+"/"+REPORTDIR;
		File rptFile=new File(TEMPDIR+"/"+REPORTDIR);
		
		if(!mergeDir.exists()) {
			mergeDir.mkdir();
		}
	}

    /**
     * Nothing happens after commit; all updates are made in postOperation.
     */
    public void postCommit(TransferContext transferContext,
            TransferUnitList transferUnitList,
            List transferUnitResultList) {

    }

    public void postOperation(TransferContext transferContext,
            TransferUnitList transferUnitList,
            List transferUnitResultList) {
    	// Only deploy transfers are handled; any other transfer type leaves the target untouched.
    	if (transferContext.getTransferType().toString().equals("deploy")) {
			System.out.println("Inside Entity Listener");
			MDSSession sourceMDSSession = transferContext.getSourceMDSSession();
			MDSSession targetMDSSession = transferContext.getTargetMDSSession();

			// only documents excluded from the transfer are handled here
			List<String> listofExcludedDocuments = CommonUtil
					.getExludedDcoument(transferUnitResultList);
			for (Iterator iterator = transferUnitList.iterator(); iterator
					.hasNext();) {
				TransferUnit tu = (TransferUnit) iterator.next();
				DocumentName docname = tu.getDocumentName();
				String name = docname.getAbsoluteName();
				// Units the transfer wrote itself are skipped; only names in the excluded list are
				// reconciled here.
				if (listofExcludedDocuments.contains(name)) {
					MetadataObject sourceMO = null;
					MetadataObject targetMO = null;

					try {
						// The source is looked up before the target, so an exception on the source
						// leaves both objects null and no branch below acts on the document. An
						// exception on the target alone leaves only targetMO null, which leads to
						// the fresh-install path.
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
					
					System.out.println("$EVENTHANDLERTRANSFERLISTENER$ Generating Report for the event Handler:"+name);
					try {
					// The report needs both sides. It runs before the replacement so that it
					// compares the target as it was. A failure here is printed but does not stop
					// the update that follows.
					if(null!=sourceDoc && null!=targetDoc) {
						ReportConflictEventHandlerUtil.createConflictReport(sourceDoc, targetDoc,name,REPORTDIR);
							}
					}catch(OIMUpgradeException e) {
						System.out.println("$EVENTHANDLERTRANSFERLISTENER$ Problem in generating report for Event Handler : "+ name);
						e.printStackTrace();
					}catch(Exception e) {
						System.out.println("$EVENTHANDLERTRANSFERLISTENER$ : Problem in generating report for  metadata : " + name);
						System.out.println("Manual merging for the document :"+name +"is required");
						e.printStackTrace();
					}
						
					try {
						// the target document takes over the source document's content
						if(null!=sourceDoc && null!=targetDoc) {
						// importNode with deep=true copies the whole source tree into the target
						// document, because a node owned by another Document cannot be inserted
						// directly. replaceChild then installs the copy as the new root, dropping
						// the target's old content.
						Element newChild = sourceDoc.getDocumentElement();
						Node importedNode = targetDoc.importNode(newChild, true);
						targetDoc.replaceChild(importedNode,
								targetDoc.getDocumentElement());
							}
						else if(sourceDoc!=null && targetDoc==null) {
							System.out.println("Fresh Install: replacing targetDoc with sourceDoc");
							// The source document is created in the target session for a fresh
							// install.
							targetMDSSession.createMetadataObject(name, sourceDoc);
							targetDoc=sourceDoc;
						}
						
						
					} catch (Exception e) {
						System.out.println("$EVENTHANDLERTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
						e.printStackTrace();
					}
					try {
						// The flush happens once per excluded document inside the loop, so earlier
						// documents are already written when a later one fails; its errors are
						// printed and the loop continues.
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
}

    /**
     * Empty: nothing written by postOperation is reverted here.
     */
    public void rollback(TransferContext transferContext,
            TransferUnitList transferUnitList,
            List transferUnitResultList) {

    }
}
