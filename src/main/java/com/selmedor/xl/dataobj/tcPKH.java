/*
 * Keeps rows of the pkh table, each linking a parent package (pkg_key) to a child package
 * (pkh_child_pkg_key), consistent by hooking the insert, update and delete events of its
 * tcTableDataObj base. Before an insert it fills blank keys from the values given at construction
 * and rejects self-links, cycles and children whose obj_key differs from a parent that has one;
 * after the insert a parent with no obj_key takes one from the first package found below it. On
 * update, making a link conditional requires an unconditional sibling, and a changed pkh_sequence
 * makes each dependent pkh row rerun calculateSequence. Deletes are refused while orc or
 * predecessor pkd rows point at the row; otherwise its own pkd rows go first, and afterwards a
 * parent left with no children has its obj_key and pkg_type cleared. Failures go through
 * handleError, and most checks return before the matching super event runs.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcPKHIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class tcPKH extends tcTableDataObj implements _tcPKHIntfOperations
{
   /**
    * One static logger is shared by every instance; each event logs entry and exit at debug level
    * and failures at error level.
    */
   private static Logger logger = Logger.getLogger("Xellerate.Server");
   
    /**
     * Fallback parent key: eventPreInsert copies it into pkg_key only when that column is null or
     * blank, so a value already set on the row wins.
     */
    private String isParentPKGKey;
    /**
     * Fallback child key, used by eventPreInsert in the same way for pkh_child_pkg_key.
     */
    private String isChildPKGKey;

    /**
     * Set only through setParentDeleting; starts false for each new instance.
     */
    private boolean parentdeleting = false;

    /**
     * Uses empty fallback keys, so unless initialize is called later, eventPreInsert relies on
     * pkg_key and pkh_child_pkg_key already being set on the row.
     */
    public tcPKH()
    {
        super();
        isTableName = "pkh";
        isKeyName = "pkh_key";
        isParentPKGKey = "";
        isChildPKGKey = "";
    }

    /**
     * Constructor
     * 
     * @param creator
     */
    protected tcPKH(tcOrbServerObject creator)
    {
        // Table and key names are assigned after the base constructor and must stay pkh and
        // pkh_key, because every query below binds values from these columns.
        super(creator);
        isTableName = "pkh";
        isKeyName = "pkh_key";
        isParentPKGKey = "";
        isChildPKGKey = "";
    }
    
    /**
     * Constructor
     *
     * @param creator
     * @param Key
     * @param parentPkgKey
     * @param childPkgKey
     * @param rowver
     */
    public tcPKH(
            tcOrbServerObject creator,
            String Key ,
            String parentPkgKey ,
            String childPkgKey ,
            byte[] rowver
            )
    {
        // Table and key names are set before initialize runs; initialize then stores the fallback
        // keys again with the same values passed here.
        super(creator);
        isTableName = "pkh";
        isKeyName = "pkh_key";
        isParentPKGKey = parentPkgKey;
        isChildPKGKey = childPkgKey;
        initialize(Key,parentPkgKey,childPkgKey,rowver);
    }
    
    /**
     * Delegates unchanged to initialize, so both entry points behave identically.
     */
    public void PKH_initialize(
            String Key,
            String parentPkgKey,
            String childPkgKey,
            byte[] rowver
            ) 
    {
        initialize(Key,parentPkgKey,childPkgKey,rowver);
    }
    /**
     * Loads the row through the base initialize with its key and row version first, then records
     * the fallback keys used by eventPreInsert.
     */
    public void initialize(
            String Key,
            String parentPkgKey,
            String childPkgKey,
            byte[] rowver
            ) 
    {
        initialize(Key,rowver);
        isParentPKGKey = parentPkgKey;
        isChildPKGKey = childPkgKey;
    }

    @Override
    protected void eventPreInsert() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/eventPreInsert"));
        
        // A null, empty or whitespace-only pkg_key is replaced by the fallback; for example " "
        // becomes isParentPKGKey, while "12" is kept as it is.
        if(getString("pkg_key")==null||getString("pkg_key").trim().equals(""))
        {
             setString("pkg_key", isParentPKGKey);
        }
        if(getString("pkh_child_pkg_key")==null||getString("pkh_child_pkg_key").trim().equals(""))
        {
             setString("pkh_child_pkg_key", isChildPKGKey);
        }
            
        String parentKey = getString("pkg_key");
        String childKey = getString("pkh_child_pkg_key");
        
        // A link from a package to itself is rejected here, before the costlier recursive cycle
        // search runs.
        if(parentKey.equals(childKey))
        {
            logger.error(LoggerMessages.getMessage("PKGdeponself","tcPKH/eventPreInsert"));
            
            handleError("DOBJ.PKG_DEP_ON_SELF");
            return;
        }
        else 
        {
            try
            {
                // The search starts at the new child and looks for the new parent among its
                // descendants; for example, with B→C stored, inserting C→B searches from B, finds
                // C as a direct child and rejects the row.
                boolean cycleExists = checkPackageExists(childKey,parentKey);

                if (cycleExists)
                {
                    logger.error(LoggerMessages.getMessage("DEPCirDep","tcPKH/eventPreInsert"));
                    handleError("DOBJ.DEP_CIRCULAR_DEPENDENCY");
                    return;
                }
            }
            catch(Exception e)
            {
                // Any exception from the cycle search aborts the insert as an event rejection,
                // without reaching the base pre-insert.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPreInsert",e.getMessage()),e);
                handleError("DOBJ.EVT_REJECTION",e);
                return;
            }
        }

        // pkh_sequence defaults to 0 only when it is null, whereas pkh_required_complete is forced
        // to 1 on every insert whatever the caller set.
        if (isNull("pkh_sequence"))
            setInt("pkh_sequence", 0);

        setInt("pkh_required_complete", 1);

        try
        {
            // Get the object key of the parent package.
            tcDataSet dsPPkgObjCheck = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // Reads the parent package's obj_key; the child is compared against it only when it is
            // non-empty.
            psUtil.setStatement(getDataBase(),"select obj_key from pkg where pkg_key=?");
            psUtil.setString(1, getSqlText("pkg_key"));
            psUtil.execute();
            dsPPkgObjCheck = psUtil.getDataSet();

            //Check whether the parent's object_key is populated.
            //i.e. , the parent is leaf node
            if(!dsPPkgObjCheck.getString("obj_key").equals(""))
            {
                tcDataSet dsPkgObjCheck = new tcDataSet();

                psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(),"select obj_key from pkg where pkg_key=?");
                psUtil.setString(1, getSqlText("pkh_child_pkg_key"));
                psUtil.execute();
                dsPkgObjCheck = psUtil.getDataSet();

                /*
                if obj_key of child is not same as that of parent, dont allow to add as a dependent
                */
                if(!(dsPkgObjCheck.getString("obj_key").equals(dsPPkgObjCheck.getString("obj_key"))))
                {
                    handleError("DOBJ.PKH_CHILD_WRONG_OBJ_KEY");
                    return;
                }
            }
        } 
        catch(Exception ex)
        {
            // Unlike the earlier checks, an exception here is reported but does not return, so the
            // base pre-insert still runs afterwards.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPreInsert",ex.getMessage()),ex);
            handleError("DOBJ.PKH_EX_WHILE_WRONG_OBJ_CHECK",ex);
        }

        super.eventPreInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPreInsert"));
    }

    @Override
    protected void eventPostInsert() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/eventPostInsert"));
        // Keys are taken from the row as it was finally inserted, after eventPreInsert filled any
        // blanks.
        String parentKey = getString("pkg_key");
        String childKey = getString("pkh_child_pkg_key");
        
        try
        {
            // If the parent has no object key, take over the object key and type
            // of the first package below it that has one.

            tcDataSet dsPPkgObjCheck = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),"select pkg.obj_key, pkg.pkg_rowver from pkg pkg where pkg.pkg_key=?");
            psUtil.setString(1, getSqlText("pkg_key"));
            psUtil.execute();
            dsPPkgObjCheck = psUtil.getDataSet();

            // Inheritance happens only when the parent's obj_key is empty; a parent that already
            // has an obj_key is left alone.
            if(dsPPkgObjCheck.getString("obj_key").equals(""))
            {
                 // The search starts at the parent itself, so it effectively walks the parent's
                 // children depth-first and takes the first non-empty obj_key together with that
                 // package's pkg_type.
                 String[] msObjData = getChildObjKey(parentKey);
                 if(msObjData != null && !msObjData[0].equals(""))
                 {
                    // The parent is loaded with the pkg_rowver read just above; this object is
                    // added as error receiver only for the duration of the save and removed right
                    // after it.
                    tcPKG parentPkg = new tcPKG(this,parentKey,dsPPkgObjCheck.getByteArray("pkg_rowver"));
                    parentPkg.setString("obj_key", msObjData[0]);
                    parentPkg.setString("pkg_type", msObjData[1]);
                    parentPkg.addErrorReceiver(this);
                    parentPkg.save();
                    parentPkg.removeErrorReceiver(this);
                 }
            }
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPostInsert",e.getMessage()),e);
            handleError("DOBJ.EVT_REJECTION",e);
            return;
        }


        super.eventPostInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPostInsert"));
    }
    /**
     * Returns {obj_key, pkg_type} of psPPkg when its obj_key is non-empty; otherwise it recurses
     * into each child listed in pkh for psPPkg, in query order, and returns the first hit. For
     * example, with A empty, B empty under A and D "4" under B, the call for A returns D's values.
     * It returns null when nothing is found or on error.
     */
    private String[] getChildObjKey(String psPPkg)
    {
       logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/getChildObjKey"));
       
       try
       {
           tcDataSet dsPkgObjCheck = new tcDataSet();
           PreparedStatementUtil psUtil = new PreparedStatementUtil();
           psUtil.setStatement(getDataBase(),"select pkg.pkg_type, pkg.obj_key from pkg pkg where pkg.pkg_key=?");
           psUtil.setString(1, psPPkg);
           psUtil.execute();
           dsPkgObjCheck = psUtil.getDataSet();

           if (!dsPkgObjCheck.getString("obj_key").equals(""))
           {
               String[] msObjData = new String[2];
               msObjData[0] = dsPkgObjCheck.getString("obj_key");
               msObjData[1] = dsPkgObjCheck.getString("pkg_type");
               return msObjData;
           }
           else
           {
               tcDataSet dsPPkgObjCheck = new tcDataSet();

               psUtil = new PreparedStatementUtil();
               // The join keeps only those pkh rows under psPPkg whose child key matches an
               // existing pkg row, so dangling child keys are never visited.
               psUtil
                       .setStatement(
                               getDataBase(),
                               "select pkg.obj_key,pkh.pkh_child_pkg_key from pkh pkh,pkg pkg where pkh.pkg_key=? and pkh.pkh_child_pkg_key=pkg.pkg_key");
               psUtil.setString(1, psPPkg);
               psUtil.execute();
               dsPPkgObjCheck = psUtil.getDataSet();

               int fCounter = dsPPkgObjCheck.getRowCount();
               for (int i = 0; i < fCounter; i++)
               {
                   dsPPkgObjCheck.goToRow(i);
                   // Each child is searched to its full depth before the next sibling is tried,
                   // which makes the answer depend on the row order returned by the query.
                   String[] sChildObjData = getChildObjKey(dsPPkgObjCheck.getString("pkh_child_pkg_key"));
                   if (sChildObjData != null && !sChildObjData[0].equals(""))
                   {
                       return sChildObjData;
                   }
               }
           }        
       }
       catch (Exception e)
       {
           // On an exception the error is reported and null is returned; eventPostInsert treats
           // null like "not found" and leaves the parent unchanged.
           logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/getChildObjKey",e.getMessage()),e);
           handleError("DOBJ.EVT_REJECTION",e);
           return null;
       }
       logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/getChildObjKey"));
       return null;
    }

    @Override
    protected void eventPreUpdate() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/eventPreUpdate"));
        
        try
        {
            // Both values are trimmed so surrounding whitespace does not count as a change; the
            // old value comes from getCurrentString, the new one from getString.
            String oldCond = getCurrentString("pkh_conditional").trim();
            String newCond = getString("pkh_conditional").trim();
            
            // The check fires only on a transition into "1"; saving "1" again, or moving to any
            // other value, skips it.
            if(newCond.equals("1") && !newCond.equals(oldCond ))
            {
                String parentKey = getString("pkg_key");
                String childKey = getString("pkh_child_pkg_key");

                tcDataSet qds = new tcDataSet();

                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                // Counts the other links under the same parent whose pkh_conditional is null or
                // not 1; the current child is excluded because it is becoming conditional.
                psUtil.setStatement(getDataBase(),"select count(*) as counter from pkh pkh where pkg_key=? and pkh_child_pkg_key != ? and (pkh.pkh_conditional is null or pkh.pkh_conditional !=1)");
                psUtil.setString(1, parentKey);
                psUtil.setString(2, childKey);
                psUtil.execute();
                qds = psUtil.getDataSet();

                // Zero means every child of the parent would be conditional after this update; for
                // example, a parent with two children, one already conditional, is refused when
                // the second is made conditional too.
                if (qds.getInt("counter")==0)    //the schedule task package not depends on any non conditional package
                {
                    logger.error(LoggerMessages.getMessage("SCHTMPKGMissUncond","tcPKH/eventPreUpdate"));
                    handleError("DOBJ.SCHTM_PKG_MISSING_UNCOND");
                    return;
                }
            }                        
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPreUpdate",e.getMessage()),e);
            handleError("DOBJ.EVT_REJECTION",e);
            return;
        }
        
        super.eventPreUpdate();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPreUpdate"));
    }

    @Override
    protected void eventPostUpdate() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/eventPostUpdate"));
        
        try
        {
            // Dependents need resequencing only when pkh_sequence actually changed in this update.
            int oldSeq = getCurrentInt("pkh_sequence");
            int newSeq = getInt("pkh_sequence");
            
            if (oldSeq != newSeq)
            {
                tcDataSet qds = new tcDataSet();

                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                // Finds each pkh row that names this row as its predecessor in pkd, with its row
                // version, so that it can be reloaded and updated.
                psUtil.setStatement(getDataBase(),"select pkd.pkh_key, pkh_rowver from pkh pkh, pkd pkd where pkd_predecessor_pkh_key=? and pkd.pkh_key = pkh.pkh_key");
                psUtil.setString(1, getSqlText("pkh_key"));
                psUtil.execute();
                qds = psUtil.getDataSet();

                for(int i=0; i < qds.getRowCount(); i++)
                {
                    qds.goToRow(i);
                    String pkhKey = qds.getString("pkh_key");
                    byte[] pkhRowver = qds.getByteArray("pkh_rowver");

                    // Empty fallback keys are enough because the row already exists and is only
                    // updated; calculateSequence then saves it only if its value changes.
                    tcPKH pkh = new tcPKH(this,pkhKey,"","",pkhRowver);
                    pkh.addErrorReceiver(this);
                    pkh.calculateSequence();
                    pkh.removeErrorReceiver(this);
                }
            }
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPostUpdate",e.getMessage()),e);
            handleError("DOBJ.EVT_REJECTION",e);
            return;
        }
        super.eventPostUpdate();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPostUpdate"));
    }

    @Override
    protected void eventPreDelete() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/eventPreDelete"));        

        try {
            String msQuery = "select count(*) as counter from orc where pkh_key = " + getSqlText("pkh_key");
            tcDataSet moDS = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // Any orc row that still references this pkh_key blocks the delete.
            psUtil.setStatement(getDataBase(),"select count(*) as counter from orc where pkh_key = ?");
            psUtil.setString(1, getSqlText("pkh_key"));
            psUtil.execute();
            moDS = psUtil.getDataSet();

            if (moDS.getInt("counter")>0) {
                logger.error(LoggerMessages.getMessage("Unabletomovethisprocess","tcPKH/eventPreDelete"));
                handleError("DOBJ.GEN_ERROR",new String[] { "Unable to remove this process since this process is already in use." }, new String[] {  });
                return;
            }
        } catch (Exception e1) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPreDelete",e1.getMessage()),e1);
            handleError("DOBJ.EVT_REJECTION",e1);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPreDelete"));
            return;
        }

        try
        {
            tcDataSet qds = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // The delete is also denied while another row lists this one as a predecessor in pkd,
            // so rows depending on it are never orphaned.
            psUtil.setStatement(getDataBase(),"select count(*) as counter from pkd  where pkd_predecessor_pkh_key=?");
            psUtil.setString(1, getSqlText("pkh_key"));
            psUtil.execute();
            qds = psUtil.getDataSet();

            if (qds.getInt("counter")>0)
            {
                handleError("DOBJ.PKH_DELETE_DENY_DEP");
                return;
            }


            //First remove pkd's Associated with pkh
            qds = new tcDataSet();

            psUtil = new PreparedStatementUtil();
            // pkd rows in which this row is the dependent are deleted before the row itself; each
            // is loaded with its own row version and flagged with setPKHDeleting(true).
            psUtil.setStatement(getDataBase(),"select pkd_key, pkd_predecessor_pkh_key, pkd_rowver from pkd where pkh_key=?");
            psUtil.setString(1, getSqlText("pkh_key"));
            psUtil.execute();
            qds = psUtil.getDataSet();

            for(int i=0; i < qds.getRowCount(); i++)
            {
                qds.goToRow(i);
                String pkdKey = qds.getString("pkd_key");
                String pkdpreKey = qds.getString("pkd_predecessor_pkh_key");
                byte[] pkdRowver = qds.getByteArray("pkd_rowver");

                tcPKD pkd = new tcPKD(this,pkdKey,getString("pkh_key"),pkdpreKey,pkdRowver);
                pkd.addErrorReceiver(this);
                pkd.setPKHDeleting(true);
                pkd.delete();
                pkd.removeErrorReceiver(this);
            }
            
            // A second pass over pkd rows with this pkh_key, done through deletePkdReferences
            // without the setPKHDeleting flag.
            deletePkdReferences();
            
            // The base pre-delete runs only after both checks have passed and the pkd rows have
            // been handled.
            super.eventPreDelete();
            
        }
        catch (Exception e)
        {
            // On any failure in the checks or in the pkd deletes, the base pre-delete is skipped.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPreDelete",e.getMessage()),e);
            handleError("DOBJ.EVT_REJECTION",e);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPreDelete"));
        }
    }

    @Override
    protected void eventPostDelete() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/eventPostDelete"));
        
        String parentKey = getString("pkg_key");
        String childKey = getString("pkh_child_pkg_key");
        
        try
        {
            if(!parentdeleting)
            {
            }

            // Uses the same predecessor lookup as eventPostUpdate, so each row that listed this
            // one as predecessor recomputes its sequence.
            tcDataSet qds = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),"select pkd.pkh_key, pkh_rowver from pkh pkh, pkd pkd where pkd_predecessor_pkh_key=? and pkd.pkh_key = pkh.pkh_key");
            psUtil.setString(1, getSqlText("pkh_key"));
            psUtil.execute();
            qds = psUtil.getDataSet();

            for(int i=0; i < qds.getRowCount(); i++)
            {
                qds.goToRow(i);
                String pkhKey = qds.getString("pkh_key");
                byte[] pkhRowver = qds.getByteArray("pkh_rowver");

                tcPKH pkh = new tcPKH(this,pkhKey,"","",pkhRowver);
                pkh.addErrorReceiver(this);
                pkh.calculateSequence();
                pkh.removeErrorReceiver(this);
            }


            //Count the remaining child dependencies of the parent package

            tcDataSet qdCheckKidExistense = new tcDataSet();

            psUtil = new PreparedStatementUtil();
            // Counts the links still left under the parent; only rows with a non-null child key
            // count.
            psUtil.setStatement(getDataBase(),"select count(*) as count from pkh pkh  where pkh.pkg_key=? and pkh_child_pkg_key is not null");
            psUtil.setString(1, getSqlText("pkg_key"));
            psUtil.execute();
            qdCheckKidExistense = psUtil.getDataSet();

            // When the last child link is gone the parent's obj_key and pkg_type are set to empty,
            // undoing what eventPostInsert inherited; for example, deleting the only child of a
            // package clears both fields.
            if (qdCheckKidExistense.getInt("count")==0)
            {
                //No children left: clear the package's object key and type
                tcDataSet qdPkg = new tcDataSet();

                psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(),"select pkg.pkg_rowver from pkg pkg  where pkg.pkg_key=?");
                psUtil.setString(1, getSqlText("pkg_key"));
                psUtil.execute();
                qdPkg = psUtil.getDataSet();
                
                tcPKG moPkg = new tcPKG(this,getString("pkg_key"), qdPkg.getByteArray("pkg_rowver"));

                moPkg.setString("obj_key", "");
                moPkg.setString("pkg_type", "");
                // The row version read just above is also set on the loaded object before the
                // save.
                moPkg.setByteArray("pkg_rowver",qdPkg.getByteArray("pkg_rowver"));
                moPkg.save();
            }
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/eventPostDelete",e.getMessage()),e);
            handleError("DOBJ.EVT_REJECTION",e);
            return;
        }
        super.eventPostDelete();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eventPostDelete"));
    }
    
     /**
      * Depth-first search returning true when pkgToCheck appears at any depth below rootPkg; keys
      * are trimmed before being compared, a package with no children returns false, and database
      * exceptions propagate to the caller, where eventPreInsert turns them into an event
      * rejection.
      */
     private boolean checkPackageExists(
            String rootPkg,
            String pkgToCheck) throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/checkPackageExists"));

        tcDataSet ds = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(getDataBase(),"select pkh_child_pkg_key as childPkg from pkh where pkg_key=?");
        psUtil.setString(1, rootPkg.trim());
        psUtil.execute();
        ds = psUtil.getDataSet();

        int no_children = ds.getRowCount();
        if (no_children == 0)
            return false;

        // The HashSet collapses duplicate child keys so that each one is tested and recursed into
        // only once at this level; direct children are matched before any recursion starts.
        HashSet childrenSet = new HashSet();
            for (int cntr = 0; cntr < no_children; cntr++)
            {
                ds.goToRow(cntr);
                childrenSet.add(ds.getString("childPkg").trim());
            }
            if (childrenSet.contains(pkgToCheck.trim()))
                return true;
            else
            {
                for (Iterator iter = childrenSet.iterator(); iter.hasNext();)
                {
                    String childPkg = (String)iter.next();
                    if (checkPackageExists(childPkg, pkgToCheck))
                        return true;
                }
            }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/checkPackageExists"));
       return false;
   }

    /**
     * Sets pkh_sequence to one more than the highest sequence among its pkd predecessors, or to 0
     * when it has none. For example, predecessors with 0 and 2 give 3. It is called on freshly
     * loaded rows from eventPostUpdate and eventPostDelete.
     */
    public void calculateSequence()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/calculateSequence"));
        
        try
        {
            tcDataSet qds = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),"select pkh.pkh_key, pkh_sequence, pkh_rowver from pkh pkh, pkd pkd where pkh.pkh_key=pkd.pkd_predecessor_pkh_key  and pkd.pkh_key=?");
            psUtil.setString(1, getSqlText("pkh_key"));
            psUtil.execute();
            qds = psUtil.getDataSet();

            int sequence = getInt("pkh_sequence");
            int newSequence = 0;

            for(int i=0; i < qds.getRowCount(); i++)
            {
                qds.goToRow(i);
                String pkhKey = qds.getString("pkh_key");
                String pkhRowver = qds.getString("pkh_rowver");
                int  pkhSequence = qds.getInt("pkh_sequence");
                // newSequence starts at 0, so for non-negative predecessor values a single
                // predecessor with 0 already yields 1.
                if(pkhSequence + 1 > newSequence)
                    newSequence = pkhSequence + 1;
            }
            // The row is saved only when the value differs, so rows that are already correct cause
            // no write.
            if(newSequence != sequence)
            {
                setInt("pkh_sequence", newSequence);
                save();
            }
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/calculateSequence",e.getMessage()),e);
            // Failures are reported but not rethrown, so the caller's loop goes on to the next
            // dependent.
            handleError("DOBJ.DEP_MIL_SEQUENCE_UPDATE_FAILED",e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/calculateSequence"));
    }


    /**
     * Setter only; no other method of this class calls it.
     */
    public void setParentDeleting(boolean parDel)
    {
       parentdeleting = parDel;
    }


    @Override
    public boolean isOperationAllowed(String psAllowField)
        throws Exception {
        // Order of checks: a parent data object allows everything, then a cached answer in
        // ihOperationAllowed is used, and only after that is the database consulted.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/isOperationAllowed"));


        // if parent object exists return true
        if (ioParentDataObj != null)
            return true;

        Boolean mbOperationAllowed = null;
        if ((mbOperationAllowed = (Boolean) ihOperationAllowed
            .get(psAllowField)) != null)
            return mbOperationAllowed.booleanValue();

        // if no parent object and operation not allowed
        // get list of user groups to which the user belongs

      ArrayList msMemberOf =
           APIUtils.dataSetToArrayList(tcUSR.getMemberOf(getDataBase(), getDataBase().
                                                         getUser()),"ugp_key");
      String msColumnName = "";
        // Only the three SEL_ insert, update and delete fields are checked, case-insensitively,
        // against pug write rights; any other field name is refused.
        if(psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW") ||
               psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW") ||
               psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
           {

            tcDataSet qdsPUG = new tcDataSet();

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),"SELECT count(*) as count FROM pug WHERE pug_write='1' AND pkg_key=" + "? " + APIUtils.getInClause(msMemberOf,
                              "ugp_key"));
            psUtil.setString(1,getSqlText("pkg_key"));
            psUtil.execute();
            qdsPUG = psUtil.getDataSet();

            // A single pug row with pug_write '1' for this pkg_key in any of the user's groups is
            // enough to allow the operation.
            if (qdsPUG.getInt("count") > 0)
                return true;
        }
        else
        {
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/eisOperationAllowed"));
        return false;
    }
    /**
     * Deletes each pkd row whose pkh_key is this row, loading each with its own row version; an
     * exception is caught here, reported as DOBJ.GEN_ERROR with a message and advice text, and not
     * rethrown.
     */
    private void deletePkdReferences()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPKH/deletePkdReferences"));
        
        try
        {   
            tcDataSet mqdsPKD = new tcDataSet();
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),"SELECT pkd_key, pkh_key,pkd_predecessor_pkh_key, pkd_rowver " +
                                                                    "FROM pkd WHERE pkh_key=?");
            // The key is read through getDataSet().getSqlText and bound as a parameter, the same
            // pkh_key that eventPreDelete queried.
            psUtil.setString(1,getDataSet().getSqlText("pkh_key"));                                                    
            psUtil.execute();
            mqdsPKD = psUtil.getDataSet();
        
            tcPKD moPKD;
            for(int y = 0; y<mqdsPKD.getRowCount(); y++)
            {                
                mqdsPKD.goToRow(y);
                moPKD = new tcPKD(this, mqdsPKD.getString("pkd_key"), mqdsPKD.getString("pkh_key"), mqdsPKD.getString("pkd_predecessor_pkh_key"), 
                                mqdsPKD.getByteArray("pkd_rowver"));
                moPKD.addErrorReceiver(this);
                moPKD.delete();
                moPKD.removeErrorReceiver(this);
            }
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPKH/deletePkdReferences",e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR",new String[]{"Error occurred while deleting PKD entry"},new String[]{"Contact System Administrator"}, e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcPKH/deletePkdReferences"));
    }
}
