/*
 * Merges SOD registration metadata while MDS metadata is transferred. initOperation runs first: it
 * creates the additional-units list and, through initDir, resets the shared static TEMPDIR and
 * creates its source, target and merge subdirectories. On a deploy, postOperation then walks the
 * transfer units. For each document the transfer reported as excluded, it either merges the source
 * and target copies through MergeSodRegistrationUtil or, when only the source copy exists, creates
 * that copy in the target session. The directory fields are class-wide state that the merge call
 * reads, so initOperation must run before postOperation.
 */
package oracle.iam.oimupgrade.mdstransferlisteners;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.mdstransferlisteners.util.MergeSodRegistrationUtil;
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

/**
 * Implementation of the TransferListener interface to work with the listener extensibility framework to
 * merge SOD registration metadata during upgrade.
 */
public class SodRegistrationTransferListener extends TransferListener {

    private TransferUnitList mTransferUnitsNotToProcess;
    private TransferUnitList mAdditionalTransferUnitsToProcess;
    /**
     * Class-wide, not per instance: initDir replaces this default with CommonUtil.getTempDir(),
     * and postOperation passes the current value to the merge, so every listener instance shares
     * whichever value was set last.
     */
    static String TEMPDIR = "/scratch/listenerTempDIr";
    /**
     * Subdirectory names that initDir joins under TEMPDIR with "/", and that postOperation hands
     * to MergeSodRegistrationUtil.mergeEntity as separate arguments.
     */
    static String SOURCEDIR = "sourceDir";
    static String TARGETDIR = "targetDir";
    static String MERGEDIR = "mergeDir";
    static String DELTADIR = "/scratch/deltaDir";

    public TransferUnitList getAdditionalTransferUnitsToProcess() {
        return mAdditionalTransferUnitsToProcess;
    }

    public TransferUnitList getTransferUnitsNotToProcess() {
        return mTransferUnitsNotToProcess;
    }

    /**
     * This method is called by the infrastructure during setup. It creates the list of additional transfer units
     * and the temporary source, target and merge directories.
     * 
     * @param transferContext
     * @param transferUnitList
     */
    public void initOperation(TransferContext transferContext, TransferUnitList transferUnitList) {
        // A fresh empty list is made on each init; getAdditionalTransferUnitsToProcess returns
        // null until this has run.
        mAdditionalTransferUnitsToProcess = TransferUnitList.create();
        
        System.out.print("Initialized SOD Registration Transfer Listener");
        
        // Must run here, before postOperation, because it sets TEMPDIR, which the merge reads.
        initDir();
    }

    private void initDir() {
        System.out.println("Initialized SOD Transfer Listener");
        TEMPDIR = CommonUtil.getTempDir();
        // File.mkdir creates only the last path element, so each subdirectory is created only if
        // the directory returned by CommonUtil.getTempDir already exists; a directory that already
        // exists is left as it is.
        File sourceDir = new File(TEMPDIR+"/"+SOURCEDIR);
        if(!sourceDir.exists()){
           sourceDir.mkdir(); 
        }
        File targetDir = new File(TEMPDIR+"/"+TARGETDIR);
        if(!targetDir.exists()){
            targetDir.mkdir(); 
        }
        File mergeDir = new File(TEMPDIR+"/"+MERGEDIR);
        if(!mergeDir.exists()){
            mergeDir.mkdir(); 
        }

    }

    /**
     * This method is called by the infrastructure once all the transfer units are committed to the target database.
     * 
     * @param transferContext
     * @param transferUnitList
     * @param transferUnitResultList
     */
    public void postCommit(TransferContext transferContext, TransferUnitList transferUnitList,
                           List transferUnitResultList) {

    }

    /**
     * This method is called by the infrastructure right before all the transfer units are committed to the target
     * database.
     * On deploy, the implementation of this method merges the excluded source documents into the target documents.
     * 
     * @param transferContext
     * @param transferUnitList
     * @param transferUnitResultList
     */
    public void postOperation(TransferContext transferContext, TransferUnitList transferUnitList,
                              List transferUnitResultList) {

            // For any transfer type whose string form is not "deploy", this method does nothing.
            if (transferContext.getTransferType().toString().equals("deploy")) {

                System.out.println("Inside Plugin Listener");

                MDSSession sourceMDSSession = transferContext.getSourceMDSSession();
                MDSSession targetMDSSession = transferContext.getTargetMDSSession();

                //Collect Excluded Document
                List<String> listofExcludedDocuments = CommonUtil.getExludedDcoument(transferUnitResultList);

                // Every unit is visited, but only excluded ones are merged; the flush at the end
                // of the loop body runs once per unit, whether it was excluded or not.
                for (Iterator iterator = transferUnitList.iterator(); iterator.hasNext(); ) {

                    String name;
                    TransferUnit tu = (TransferUnit)iterator.next();
                    DocumentName docname = tu.getDocumentName();

                    // The absolute name is the key throughout: it must match the strings in the
                    // excluded list exactly, and it is reused to look up the object in both
                    // sessions and to create it in the target.
                    name = docname.getAbsoluteName();

                    //Process only if document is found in the Excluded document list
                    if (listofExcludedDocuments.contains(name)) {

                        MetadataObject sourceMO = null;
                        MetadataObject targetMO = null;

                        // A failure on either lookup is printed and leaves that object null; if
                        // the source lookup throws, the target lookup never runs, so the target
                        // object stays null as well.
                        try {
                            sourceMO = sourceMDSSession.getMutableMO(sourceMDSSession.getMOReference(name));
                            targetMO = targetMDSSession.getMutableMO(targetMDSSession.getMOReference(name));
                        } catch (UnsupportedUpdateException e) {
                            e.printStackTrace();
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
                        
                        boolean ismergingSuccessful = false;
                        boolean isMetaDataUpdateSuccessful = false;                    

                        // There are three outcomes: with both documents present they are merged;
                        // with only the source present it is created in the target; with only the
                        // target present, or neither, nothing is written for this name.
                        if ( (null != targetDoc) && (null != sourceDoc)){

                            try {
                                
                                // mergeEntity gets TEMPDIR and the three subdirectory names for
                                // its working files; an OIMUpgradeException or any other exception
                                // here is printed and leaves the target document unchanged.
                                mergedDoc = MergeSodRegistrationUtil.mergeEntity(sourceDoc, targetDoc, name,TEMPDIR, TARGETDIR, SOURCEDIR,MERGEDIR);
                                ismergingSuccessful = true;

                                try{
                                // Update the MDS TargetDoc with the merged Content
                                 Element newChild = mergedDoc.getDocumentElement();
                                 // DOM does not allow a node owned by another Document to be
                                 // inserted (WRONG_DOCUMENT_ERR), so the merged root is
                                 // deep-copied into targetDoc and swapped for its root element;
                                 // editing the mutable target object's own Document is what puts
                                 // the merge into the changes that are flushed.
                                 Node importedNode = targetDoc.importNode(newChild, true);
                                 targetDoc.replaceChild(importedNode, targetDoc.getDocumentElement());
                                isMetaDataUpdateSuccessful = true;
                                }catch(Exception e){
                                    System.out.println("$SODTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
                                    e.printStackTrace();
                                }
                                                                                                                                                        
                            } catch (OIMUpgradeException e) {
                                System.out.println("$SODTRANSFERLISTENER$ : Problem in merging the metadata : "+name);
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                            } catch (Exception e) {
                                System.out.println("$SODTRANSFERLISTENER$ : Problem in merging the metadata : "+name);
                                System.out.println("Manual merging for the document :" + name + "is required");
                                e.printStackTrace();
                            }
                        } else if ((null != sourceDoc) && (null == targetDoc) ) {
                            System.out.println("Fresh Install: replacing targetDoc with sourceDoc");
                            // The source document is created in the target session for a fresh
                            // install.
                            try {
                                // The source DOM is placed under the same absolute name in the
                                // target session; a failure is printed and the loop goes on to the
                                // next unit.
                                targetMDSSession.createMetadataObject(name, sourceDoc);
                            } catch (Exception e) {
                                System.out.println("$SODTRANSFERLISTENER$ : Problem in updating the target Document for :"+name);
                                e.printStackTrace();
                            }
                            targetDoc = sourceDoc;
                        }
                    }
                                                                              
                    try {
                        // Writes the target session's pending changes after each unit; validation,
                        // IO and concurrent-change errors are printed, not rethrown, so one
                        // failing unit does not stop the remaining units.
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
     * This method is called by the infrastructure when an exception occurs during the Copy operation.
     * 
     * @param transferContext
     * @param transferUnitList
     * @param transferUnitResultList
     */
    public void rollback(TransferContext transferContext, TransferUnitList transferUnitList,
                         List transferUnitResultList) {
    }
}
