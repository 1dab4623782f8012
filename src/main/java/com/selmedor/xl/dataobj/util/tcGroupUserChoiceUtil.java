package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcDataSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class tcGroupUserChoiceUtil
{
   private tcDataProvider ioDatabase;
   private static Logger logger = Logger.getLogger("Xellerate.Server");


   public tcGroupUserChoiceUtil(tcDataProvider poDataProvider)
   {
       ioDatabase = poDataProvider;
   }

   private tcDataProvider getDataBase()
   {
       return ioDatabase;
   }

   /**
    * Turns a key into a plain decimal literal for the query text, e.g. " 042 " becomes "42". A
    * non-numeric key throws NumberFormatException, and null becomes the SQL word null, which
    * matches no rows under "=".
    */
   private static String toKeyLiteral(String psKey)
   {
       if (psKey == null)
          return "null";
       return String.valueOf(Long.parseLong(psKey.trim()));
   }




    public String getAdminWithLeastReconciliationLoad(String psObjKey) throws Exception
    {
       // First get all the administrator groups for the object
       tcDataSet moOugDs = new tcDataSet();
       // Only groups that have oug_write set to '1' for the object count as administrator groups.
       moOugDs.setQuery(getDataBase(), "select ugp_key from oug where obj_key=" + toKeyLiteral(psObjKey) + " and oug_write=\'1\'");
       moOugDs.executeQuery();

       // Get all the groups in the hierarchy
       ArrayList moGroupList = getAllGroups(moOugDs);
       if (moGroupList.isEmpty())
          return null;
       // build the list that will be used to get the child users.
       StringBuffer msbGroupList = new StringBuffer();
       // Joins the group keys into an IN list, e.g. keys 3 and 7 give "3, 7". Keys found through
       // more than one parent group simply appear more than once.
       for (int i = 0; i < moGroupList.size(); i++)
       {
           if (i > 0)
             msbGroupList.append(", ");
           String msUgpKey = (String) moGroupList.get(i);
           msbGroupList.append(msUgpKey);
       }
       // Select the distinct member users of all the groups
       tcDataSet moDs = new tcDataSet();
       // distinct returns each member once, even when the user belongs to several of the groups.
       moDs.setQuery(getDataBase(), "select distinct " +
          "usg.usr_key from usg usg where usg.ugp_key in (" +
          msbGroupList.toString() + ") order by usg.usr_key");
       moDs.executeQuery();
       Hashtable moLoadList = new Hashtable();
       for (int i = 0; i < moDs.getRowCount(); i++)
       {
           moDs.goToRow(i);
           String msUsrKey = moDs.getString("usr_key");
           // No reconciliation event is looked up, so every user keeps a load of 0
           String msRceKey =  " ";
           // Because the query is distinct, each usr_key arrives once, so only the else branch
           // runs, and it stores 0.
           if (moLoadList.containsKey(msUsrKey))
           {
               int mnLoad = ((Integer)moLoadList.get(msUsrKey)).intValue();
               if (!msRceKey.trim().equals(""))
                  moLoadList.put(msUsrKey, new Integer(mnLoad + 1));
           }
           else 
            {
               if (!msRceKey.trim().equals(""))
                  moLoadList.put(msUsrKey, new Integer(1));
               else
                  moLoadList.put(msUsrKey, new Integer(0));
           }
       }
       // Process the hashtable and find the user who has the lowest load
       Enumeration moUserKeys = moLoadList.keys();
       // The first user enumerated becomes the candidate, and only a strictly lower load replaces
       // it. With all loads equal, the result is whichever key the Hashtable enumerates first, not
       // the lowest usr_key. It is null when the groups have no members.
       String msUserWithLeastLoad = null;
       int mnLeastLoad = -1;
       while (moUserKeys.hasMoreElements())
       {
           String msUsrKey = (String) moUserKeys.nextElement();
           // Get the cost for the user
           int mnLoad = ((Integer) moLoadList.get(msUsrKey)).intValue();
           if (msUserWithLeastLoad == null)
           {
              msUserWithLeastLoad = msUsrKey;
              mnLeastLoad = mnLoad;
           }
           else if (mnLoad < mnLeastLoad)
           {
              msUserWithLeastLoad = msUsrKey;
              mnLeastLoad = mnLoad;
           }
       }
       return msUserWithLeastLoad;
   }




    /**
     * The oba_priority order does not affect the result, because members are collected into a
     * Hashtable before the least-loaded user is chosen.
     */
    public String getAuthorizerWithLeastReconciliationLoad(String psObjKey) throws Exception
    {
       // First get all the authorizer groups for the object
       tcDataSet moObaDs = new tcDataSet();
       moObaDs.setQuery(getDataBase(), "select ugp_key from oba where obj_key=" + toKeyLiteral(psObjKey) +
          " order by oba_priority");
       moObaDs.executeQuery();

       // Get all the groups in the hierarchy
       ArrayList moGroupList = getAllGroups(moObaDs);
       if (moGroupList.isEmpty())
          return null;
       // build the list that will be used to get the child users.
       StringBuffer msbGroupList = new StringBuffer();
       for (int i = 0; i < moGroupList.size(); i++)
       {
           if (i > 0)
             msbGroupList.append(", ");
           String msUgpKey = (String) moGroupList.get(i);
           msbGroupList.append(msUgpKey);
       }
       // Select the distinct member users of all the groups
       tcDataSet moDs = new tcDataSet();
       moDs.setQuery(getDataBase(), "select distinct " +
          "usg.usr_key from usg usg where usg.ugp_key in (" +
          msbGroupList.toString() + ") order by usg.usr_key");
       moDs.executeQuery();
       Hashtable moLoadList = new Hashtable();
       for (int i = 0; i < moDs.getRowCount(); i++)
       {
           moDs.goToRow(i);
           String msUsrKey = moDs.getString("usr_key");
           // No reconciliation event is looked up, so every user keeps a load of 0
           String msRceKey =  " ";
           if (moLoadList.containsKey(msUsrKey))
           {
               int mnLoad = ((Integer)moLoadList.get(msUsrKey)).intValue();
               if (!msRceKey.trim().equals(""))
                  moLoadList.put(msUsrKey, new Integer(mnLoad + 1));
           }
           else 
            {
               if (!msRceKey.trim().equals(""))
                  moLoadList.put(msUsrKey, new Integer(1));
               else
                  moLoadList.put(msUsrKey, new Integer(0));
           }
       }
       // Process the hashtable and find the user who has the lowest load
       Enumeration moUserKeys = moLoadList.keys();
       String msUserWithLeastLoad = null;
       int mnLeastLoad = -1;
       while (moUserKeys.hasMoreElements())
       {
           String msUsrKey = (String) moUserKeys.nextElement();
           // Get the cost for the user
           int mnLoad = ((Integer) moLoadList.get(msUsrKey)).intValue();
           if (msUserWithLeastLoad == null)
           {
              msUserWithLeastLoad = msUsrKey;
              mnLeastLoad = mnLoad;
           }
           else if (mnLoad < mnLeastLoad)
           {
              msUserWithLeastLoad = msUsrKey;
              mnLeastLoad = mnLoad;
           }
       }
       return msUserWithLeastLoad;
   }


    /**
     * Tries the authorizer groups in ascending oba_priority and returns the first non-blank user
     * found. It returns null if no group yields one.
     */
    public String getAuthorizerWithHighestPriority(String psObjKey) throws Exception
    {
       // Get all the authorizer groups for the object
       tcDataSet moObaDs = new tcDataSet();
       moObaDs.setQuery(getDataBase(), "select ugp_key from oba where obj_key=" +
          toKeyLiteral(psObjKey) + " order by oba_priority");
       moObaDs.executeQuery();
       // For each of the group, get the highest priority user
       for (int i = 0; i < moObaDs.getRowCount(); i++)
       {
           moObaDs.goToRow(i);
           String msUgpKey = moObaDs.getString("ugp_key");
           // Get the user with highest priority in the group
           String msUsrKey = getMemberUserWithHighestPriority(msUgpKey);
           if ((msUsrKey != null) && (!msUsrKey.trim().equals("")))
              return msUsrKey;
       }
       return null;
   }



   /**
    * Returns the given top-level groups first, followed by all of their descendants at every
    * depth.
    */
   private ArrayList getAllGroups(tcDataSet poGroupDs) throws Exception
   {
       ArrayList moList = new ArrayList();
       for (int i = 0; i < poGroupDs.getRowCount(); i++)
       {
           poGroupDs.goToRow(i);
           String msUgpKey = poGroupDs.getString("ugp_key");
           moList.add(msUgpKey);
       }
       // Loop through to get all the child groups
       ArrayList moSubGroupList = getAllSubGroups(moList);
       moList.addAll(moSubGroupList);

       return moList;
   }



   /**
    * Collects one level of child groups per query and recurses until a level has no children. The
    * gpg links must not form a cycle, or the recursion never ends.
    */
   private ArrayList getAllSubGroups(ArrayList poGroupList) throws Exception
   {
       ArrayList moChildList = new ArrayList();
       if (poGroupList.isEmpty())
          return moChildList;
       StringBuffer msbParentList = new StringBuffer();
       for (int i = 0; i < poGroupList.size(); i++)
       {
           if (i > 0)
             msbParentList.append(", ");
           String msUgpKey = (String) poGroupList.get(i);
           msbParentList.append(msUgpKey);
       }
       tcDataSet moGpgDs = new tcDataSet();
       moGpgDs.setQuery(getDataBase(), "select distinct gpg_ugp_key from gpg where ugp_key in (" +
          msbParentList.toString() + ")");
       moGpgDs.executeQuery();
       if (moGpgDs.isEmpty())
          return moChildList;
       for (int i = 0; i < moGpgDs.getRowCount(); i++)
       {
           moGpgDs.goToRow(i);
           moChildList.add(moGpgDs.getString("gpg_ugp_key"));
       }
       // Recurse into the next level of child groups
       ArrayList moGrandChildList = getAllSubGroups(moChildList);
       moChildList.addAll(moGrandChildList);
       return moChildList;
   }



   /**
    * Both queries sort ascending, so the lowest usg_priority or gpg_priority number is treated as
    * the highest priority.
    */
   public String getMemberUserWithHighestPriority(String psUgpKey) throws Exception
   {
       // Select all the members of the group
       tcDataSet moUsgDs = new tcDataSet();
       moUsgDs.setQuery(getDataBase(), "select usr_key, usg_priority from usg where ugp_key=" +
          toKeyLiteral(psUgpKey) + " order by usg_priority");
       moUsgDs.executeQuery();
       // Select all the groups that are members of this group
       tcDataSet moGpgDs = new tcDataSet();
       moGpgDs.setQuery(getDataBase(), "select gpg_ugp_key, gpg_priority from gpg where ugp_key=" +
         toKeyLiteral(psUgpKey) + " order by gpg_priority");
       moGpgDs.executeQuery();

       // See if this group has only users or only groups
       if ((moUsgDs.isEmpty()) || (moGpgDs.isEmpty()))
       {
           if (!moUsgDs.isEmpty())
           {
               return moUsgDs.getString("usr_key");
           }
           // Get the highest priority group
           String msUsrKey = null;
           for (int i = 0; i < moGpgDs.getRowCount(); i++)
           {
               moGpgDs.goToRow(i);
               // Get the user with highest priority in the group
               msUsrKey = getMemberUserWithHighestPriority(moGpgDs.getString("gpg_ugp_key"));
               if ((msUsrKey != null) && (!msUsrKey.trim().equals("")))
                  return msUsrKey;
           }
           // Reached when the group has neither users nor groups, or when no child group yields a
           // user.
           return null;
       }
       String msUsrKey = null;
       // Both users and groups exist: a group wins only if its priority is ahead of the first user's
       boolean mbGroupsFinished = false;
       int mnGroupCount = moGpgDs.getRowCount();
       int mnGroupSelectedRow = 0;
       // Only the first (lowest-numbered) user is ever compared against the child groups.
       int mnUsgPriority = moUsgDs.getInt("usg_priority");
       // Each pass either sets msUsrKey or moves to the next group, so the loop ends after at most
       // one pass per group plus one.
       while (msUsrKey == null)
       {
           // If there are no more groups, pick the user
           if (mbGroupsFinished)
           {
              msUsrKey = moUsgDs.getString("usr_key");
              break;
           }
           else
           {
               // Get the group row
               moGpgDs.goToRow(mnGroupSelectedRow);
               int mnGpgPriority = moGpgDs.getInt("gpg_priority");
               // A group is chosen only when its number is strictly lower than the user's. For
               // example, user 2 against group 1 searches the group, while user 2 against group 2
               // picks the user.
               if (mnUsgPriority > mnGpgPriority)
               {
                   // Get the child group and retrieve its first user
                   msUsrKey = getMemberUserWithHighestPriority(moGpgDs.getString("gpg_ugp_key"));
                   // An empty child group moves on to the next group. Once every group has been
                   // tried, mbGroupsFinished makes the next pass return the user.
                   if ((msUsrKey == null) || (msUsrKey.trim().equals("")))
                   {
                       msUsrKey = null;
                       mnGroupSelectedRow++;
                       if (mnGroupSelectedRow == mnGroupCount)
                          mbGroupsFinished = true;
                   }
               }
               else
               {
                   msUsrKey = moUsgDs.getString("usr_key");
               }
           }
       }
       return msUsrKey;
   }
}
