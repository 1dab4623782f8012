/*
 * Wraps a tcUSR server object and adds static helpers that query a tcDataProvider directly.
 * getMemberOf collects ugp keys linked to a usr key through usg, then expands them round by round
 * through gpg rows. getMemberOfList, getMemberOfListForQuery and getAdminOfListQuery turn that
 * result into a comma list, an IN condition and an aad query. getGroupMembershipInClause is shared
 * by the expansion loop and getMemberOfListForQuery. The two boolean checks each run one query and
 * let data-set exceptions reach the caller, unlike the other helpers.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUSR;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Date;
import java.util.HashSet;
import java.util.Iterator;

public class tcUSRClient extends tcTableDataObjClient
{
  protected tcUSR ioServerUSR;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  protected tcUSRClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }

  public tcUSRClient(tcDataSet poDataSet, String psUsrKey)
  {
    this(poDataSet, psUsrKey, new byte[0]);
  }

  /**
   * Null key and row version are replaced by an empty string and an empty array. An initialize
   * failure is logged, not thrown.
   */
  public tcUSRClient(tcDataSet poDataSet, String psUsrKey, byte[] poUsrRowver)
  {
    super(poDataSet);
    setInterface((tcUSR)bindToServer());
    if (psUsrKey == null) {
      psUsrKey = "";
    }

    if (poUsrRowver == null) {
      poUsrRowver = new byte[0];
    }

    try
    {
      this.ioServerUSR.initialize(psUsrKey, poUsrRowver);
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/tcUSRClient", e.getMessage()), e);
    }
  }

  protected void setInterface(tcUSR poChild)
  {
    this.ioServerUSR = poChild;
    super.setInterface(this.ioServerUSR);
  }

  /**
   * Deletes through the base's server object. On success with a data set attached, it reloads the
   * set with extractDataSet, removes row flags 2 and 4 and marks the set non-empty. A failure in
   * that refresh is logged, but the server's true result is still returned. An exception from the
   * delete itself yields false.
   */
  @Override
  public boolean delete()
  {
    try
    {
      boolean retval = this.ioServerDataObject.delete();
      if ((retval) && (this.ioDataSet != null)) {
        extractDataSet(this.ioDataSet);
        try {
          this.ioDataSet.removeRowFlag(2);
          this.ioDataSet.removeRowFlag(4);
          this.ioDataSet.getDataSetData().ibEmpty = false;
        } catch (Exception e) {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/delete", e.getMessage()), e);
        }
      }
      return retval;
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/delete", e.getMessage()), e);
    }return false;
  }

  /**
   * A null or blank usrKey runs the query with 1=2, so the caller gets an empty set that still has
   * the ugp_key and ugp_name columns. Any exception is logged and null is returned.
   */
  public static tcDataSet getMemberOf(tcDataProvider tcdataprovider, String usrKey)
  {
    try
    {
      tcDataSet qds = null;
      // moHashGroups holds every key found so far. It stops a key from being added or expanded
      // twice, which also ends the loop when gpg rows form a cycle.
      HashSet moHashGroups = new HashSet();
      tcDataSet tcdataset = new tcDataSet();
      String qry = "select ugp.ugp_key, ugp.ugp_name from ugp ugp, usg usg where ugp.ugp_key=usg.ugp_key ";
      if ((usrKey == null) || (usrKey.trim().equals(""))) {
        qry = qry + "and 1=2";
        tcdataset.setQuery(tcdataprovider, qry);
        tcdataset.executeQuery();
        return tcdataset;
      }
      // quoted and escaped so the key cannot alter the statement
      qry = qry + "and usg.usr_key='" + usrKey.replace("'", "''") + "'";
      tcdataset.setQuery(tcdataprovider, qry);
      tcdataset.executeQuery();
      for (int i = 0; i < tcdataset.getRowCount(); i++) {
        tcdataset.goToRow(i);
        moHashGroups.add(tcdataset.getString("ugp_key"));
      }

      // Each round queries only the keys first found in the previous round. For example, start
      // with {1} and gpg rows (ugp_key 2, gpg_ugp_key 1) and (1, 2). Round one finds 2 and queues
      // it; round two finds 1 already known, queues nothing, and the loop ends with {1, 2}.
      HashSet moSetToBeChecked = (HashSet)moHashGroups.clone();
      while (!moSetToBeChecked.isEmpty()) {
        StringBuffer qryB = new StringBuffer();
        qryB.append("select distinct ugp.ugp_key, ugp.ugp_name from ");
        qryB.append("ugp ugp, gpg gpg ");
        qryB.append("where ugp.ugp_key = gpg.ugp_key");
        qryB.append(getGroupMembershipInClause(moSetToBeChecked, "gpg.gpg_ugp_key"));
        // Reset before reading results, so that only keys new in this round are expanded in the
        // next one.
        moSetToBeChecked = new HashSet();
        qds = new tcDataSet();
        qds.setQuery(tcdataprovider, qryB.toString());
        qds.executeQuery();
        for (int i = 0; i < qds.getRowCount(); i++) {
          qds.goToRow(i);
          String msUgpKey = qds.getString("ugp_key");

          if (!moHashGroups.contains(msUgpKey)) {
            if (tcdataset.getRowCount() > 0)
              tcdataset.insertRow();
            else {
              tcdataset.insertRow();
              tcdataset.deleteRow();
            }
            tcdataset.setString("ugp_key", msUgpKey);
            tcdataset.setString("ugp_name", qds.getString("ugp_name"));
            moHashGroups.add(msUgpKey);
            moSetToBeChecked.add(msUgpKey);
          }
        }
      }
      // Appended rows arrive in discovery order, and this sort on ugp_key sets the order the list
      // helpers see.
      tcdataset.sort("ugp_key", true);
      return tcdataset;
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/getMemberOf", e.getMessage()), e); }
    return null;
  }

  /**
   * Joins the keys from getMemberOf with ", " in row order, each rendered by getSqlText, and
   * returns "" when there are no memberships. A null from getMemberOf makes the loop throw, and
   * the catch also returns "".
   */
  public static String getMemberOfList(tcDataProvider tcdataprovider, String usrKey)
  {
    try
    {
      tcDataSet qds = getMemberOf(tcdataprovider, usrKey);
      StringBuffer msbList = new StringBuffer();
      for (int i = 0; i < qds.getRowCount(); i++) {
        qds.goToRow(i);
        if (i > 0) {
          msbList.append(", ");
        }
        msbList.append(qds.getSqlText("ugp_key"));
      }
      return msbList.toString();
    }
    catch (Exception e)
    {
      logger.error("Error retrieving group members");
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/getMemberOfList", e.getMessage()), e);
    }return "";
  }

  /**
   * Puts the user's keys into an IN condition on the caller's column. With no memberships this
   * gives " and 1=2", and any failure gives "".
   */
  public static String getMemberOfListForQuery(tcDataProvider tcdataprovider, String usrKey, String querySubject)
  {
    try
    {
      tcDataSet qds = getMemberOf(tcdataprovider, usrKey);
      HashSet moHashGroupsSet = new HashSet();
      for (int i = 0; i < qds.getRowCount(); i++) {
        qds.goToRow(i);
        moHashGroupsSet.add(qds.getString("ugp_key"));
      }
      return getGroupMembershipInClause(moHashGroupsSet, querySubject);
    }
    catch (Exception e)
    {
      logger.error("Error retrieving group members");
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/getMemberOfList", e.getMessage()), e);
    }return "";
  }

  /**
   * Builds a query for the distinct act_key values in aad whose ugp_key is in the user's list.
   * Returns null when the list is empty or blank, or on error.
   */
  public static String getAdminOfListQuery(tcDataProvider tcdataprovider, String usrKey)
  {
    try
    {
      String msMemberOf = getMemberOfList(tcdataprovider, usrKey);
      if ((msMemberOf == null) || (msMemberOf.trim().equals("")))
        return null;
      return "select distinct act_key from aad where ugp_key in (" + msMemberOf + ")";
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSRClient/getAdminOfListQuery", e.getMessage()), e); }
    return null;
  }

  /**
   * Appends plUserKey to the query as a number. A null usr_pwd_expire_date counts as not expired.
   * The current date comes from the provider's server time, so the result is true only when that
   * time is strictly after the expiry date; equal dates give false.
   */
  public static boolean isPasswordExpired(tcDataProvider poDbReference, long plUserKey)
    throws tcDataSetException, tcClientDataAccessException
  {
    tcDataSet moDataSet = null;
    Date mdPwExpireDate = null;
    Date mdCurrentDate = null;
    String msQuery = "select usr_pwd_expire_date from usr where usr_key=" + plUserKey;
    moDataSet = new tcDataSet();
    moDataSet.setQuery(poDbReference, msQuery);
    moDataSet.executeQuery();

    if (moDataSet.isNull("usr_pwd_expire_date")) {
      return false;
    }

    mdPwExpireDate = moDataSet.getDate("usr_pwd_expire_date");
    mdCurrentDate = new Date(poDbReference.getServerTime());
    if (mdCurrentDate.compareTo(mdPwExpireDate) > 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns true when at least one pcq row joins to the given usr key, and false when the query
   * returns no rows.
   */
  public static boolean isChallengeQuestionSet(tcDataProvider poDbReference, long plUserKey)
    throws tcDataSetException
  {
    tcDataSet moDataSet = null;
    String msQuery = "select pcq.pcq_key from pcq pcq, usr usr where pcq.usr_key=usr.usr_key and usr.usr_key=" + plUserKey;
    moDataSet = new tcDataSet();
    moDataSet.setQuery(poDbReference, msQuery);
    moDataSet.executeQuery();

    if (moDataSet.isEmpty()) {
      return false;
    }
    return true;
  }

  /**
   * Builds " and ( subject in (...) )" from the set in its iteration order, appending each element
   * without added quotes. After every 1000 items it closes the list and opens " or subject in (".
   * For example, 2500 keys give three lists of 1000, 1000 and 500. An empty set returns " and
   * 1=2", so the outer query matches nothing.
   */
  public static String getGroupMembershipInClause(HashSet grpSet, String querySubject)
  {
    if (grpSet.isEmpty()) {
      return " and 1=2";
    }
    StringBuffer buf = new StringBuffer(1024);
    int cnt = 0;
    buf.append(" and ( ");
    buf.append(querySubject);
    buf.append(" in (");
    Iterator it = grpSet.iterator();
    while (it.hasNext()) {
      if (cnt > 0) {
        if (cnt % 1000 != 0) {
          buf.append(',');
        } else {
          buf.append(") or ");
          buf.append(querySubject);
          buf.append(" in (");
        }
      }
      buf.append(it.next());
      cnt++;
    }
    buf.append(") )");
    return buf.toString();
  }
}
