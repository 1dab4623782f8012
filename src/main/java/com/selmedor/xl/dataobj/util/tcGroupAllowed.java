/*
 * Decides whether the user given at construction may act on a target group through a group they
 * belong to. isAllowed reads the gpp rows for the target group and compares each gpp_ugp_key with
 * every ugp_key in the memberships from tcUSR.getMemberOf, returning true at the first match.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcGroupAllowed
{
  private tcDataProvider ioDataBase;
  private String isUsrKey;
  private static Logger logger = Logger.getLogger("Xellerate.Server");

  public tcGroupAllowed(tcDataProvider DataBase,String psUsrKey)
  {
    ioDataBase = DataBase;
    isUsrKey = psUsrKey;
  }

  public boolean isAllowed(String psUgpKey)
  {
    tcDataSet gpp = new tcDataSet();
    tcDataSet usr = tcUSR.getMemberOf(ioDataBase,isUsrKey);
    
    // A non-numeric psUgpKey fails Long.parseLong and, like any query error, is logged and
    // answered false. Keys are compared as strings, so both columns must give the same text form.
    try
    { 
       // Allowed when the user is a member of any group with permission on psUgpKey
       gpp.setQuery(ioDataBase,"select gpp_ugp_key from gpp where ugp_key = " + Long.parseLong(psUgpKey.trim()) + ""); 
       gpp.executeQuery();
       for (int i=0; i < gpp.getRowCount(); i++)
       {
          gpp.goToRow(i);
          
          for(int j=0; j < usr.getRowCount(); j++)
          {
          	usr.goToRow(j);
          	if(gpp.getString("gpp_ugp_key").equals(usr.getString("ugp_key")))
          		return true;
          	
          }
          
       }
       
       return false;
       
    }
    catch(Exception e)
    {
    	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGroupAllowed/isAllowed", e.getMessage()),e);
    	return false;
    }
    
  }
}
