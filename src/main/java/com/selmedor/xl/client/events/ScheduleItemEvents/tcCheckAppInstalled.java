/*
 * Checks whether the application for a task's process has been installed and sets the schedule
 * item milestone to match. setValues fills the shared fields: it reads the package name through
 * tos_key, then the key and status of the orc in the 'Requests' activity whose instance key equals
 * that package name. checkAppOrc maps the status to its sta bucket and sets status C for
 * COMPLETED, otherwise R with a reason. If setValues fails, an error is raised and no milestone is
 * written.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcCheckAppInstalled extends tcBaseEvent
{
  /**
   * These fields are filled by setValues and are meaningful to checkAppOrc only after setValues
   * returns true.
   */
  String orcKey;
  String orcStatus;
  String pkgName;
  
  private static Logger logger =Logger.getLogger("Xellerate.JavaClient");


  public tcCheckAppInstalled()
  {
    setEventName("Checking if Application is installed");
  }

  protected void implementation() throws Exception
  { boolean valSet=setValues();
	// Stops before any milestone update when the package or process status could not be read.
	if(!valSet)
	 {   this.handleError("EVT.VALUES_NOT_RETRIEVED"); 
	     return ;                                          }

	if(checkAppOrc())
	{
	logger.info("tcCheckAppInstalled:::App was installed");     
    }
	else
	{ logger.info("tcCheckAppInstalled:::App was not installed");  }

  
  }

  private boolean setValues()
  { boolean bResult=false;
    
    try
    {  
    	tcDataSet qds=new tcDataSet();
	    // getSqlText gives the data object's tos_key as SQL text, which is appended directly to
	    // the query.
	    String qry="select pkg_name from tos tos, sysamd.pkg pkg  where " + 
                   "pkg.pkg_key=tos.pkg_key and tos.tos_key="+getDataObject().getSqlText("tos_key");
    	qds.setQuery(getDataBase(),qry);
    	qds.executeQuery();
    	
    	pkgName=qds.getString("pkg_name");
    	
    	if(pkgName==null||pkgName.trim().equals(""))
        	return false;
    	
    	PreparedStatementUtil psUtil=new PreparedStatementUtil();
    	psUtil.setStatement(getDataBase(),"select orc_key, orc_status from orc, act where orc.act_key=act.act_key and act.act_name='Requests' " + 
                                   "and orc_tos_instance_key=?");
    	psUtil.setString(1,pkgName);
    	psUtil.execute();
    	qds=psUtil.getDataSet();
    	qds.goToRow(0);
    	orcKey=qds.getSqlText("orc_key");
    	orcStatus=qds.getString("orc_status");
    	
    	// A blank status is treated the same as a failed lookup.
    	if(orcStatus==null||orcStatus.trim().equals(""))
        	return false;
    	
    	return true;
    	
    }
    
    catch(Exception e)
    { logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCheckAppInstalled/setValues", e.getMessage()), e);
      return false;                       }
    

  }
  
  private boolean checkAppOrc()
  { boolean bResult=false;
    String staBucket=getStatusBucket(orcStatus);
    String status="";
    String reason=null;
    
    // getStatusBucket returns null when no bucket could be read
    if("COMPLETED".equals(staBucket))
    { status="C";
      bResult=true;
    }
    else
    { reason="Application is not marked as having been installed.";
      status="R";
      bResult=false;
    }
    
    setMilestoneStatus(status,reason);
    
    return bResult;
  
  }
  
  /**
   * The bucket is trimmed and upper-cased, so " completed" matches COMPLETED. A blank bucket or a
   * read failure yields null, and a failure also calls handleError.
   */
  protected String getStatusBucket(String psSchStatus)
  {
      tcDataSet qds=new tcDataSet();
      String msStaBucket=null;
      try
      { qds.setQuery(getDataBase(), "select sta_bucket from sta where sta_status='"+escapeLiteral(psSchStatus)+"'");
        qds.executeQuery();
        msStaBucket=qds.getString("sta_bucket").trim().toUpperCase();

        if(msStaBucket.equals(""))
           msStaBucket=null;

      }
      catch(tcDataSetException tde)
      { handleError("DOBJ.SCHTM_STATUS_READ_FAILED",new String[] {psSchStatus},new String[0],tde);
        msStaBucket=null;
      }
      return msStaBucket;
      
  }

  private static String escapeLiteral(String value)
  {
      // Doubles each single quote, so O'Neil becomes O''Neil and the status stays inside one
      // quoted literal.
      return value==null ? null : value.replace("'", "''");
  }

  /**
   * Reads the current row versions of the sch and osi rows for this schedule item and builds a
   * tcScheduleItem with them. It then sets status and reason and saves. Returns false after
   * reporting an error on any failure, a result checkAppOrc does not check.
   */
  private boolean setMilestoneStatus(String status,String reason)
  { try
	{ tcDataSet qds1=new tcDataSet();
      qds1.setQuery(getDataBase(),"SELECT sch_rowver FROM sch WHERE sch_key="+this.getDataObject().getSqlText("sch_key"));
      qds1.executeQuery();
      
	  tcDataSet qds2=new tcDataSet();
	  qds2.setQuery(getDataBase(),"SELECT osi_rowver FROM osi WHERE sch_key="+this.getDataObject().getSqlText("sch_key"));
	  qds2.executeQuery();	  
	  
	  tcScheduleItem schItem = new tcScheduleItem(this.getDataObject(),this.getDataObject().getString("sch_key"),this.getDataObject().getString("orc_key"),this.getDataObject().getString("mil_key"), qds1.getByteArray("sch_rowver"),qds2.getByteArray("osi_rowver"));

	  schItem.addErrorReceiver(this.getDataObject());
	  schItem.setString("sch_status", status);
	  if (reason!=null)
	   {  schItem.setString("sch_reason", reason.trim());
	   }
	  tcDataSet qds=new tcDataSet();
      qds.setQuery(getDataBase(),"select evt_key from evt where evt_name='tcCheckAppInstalled'");
      qds.executeQuery();
      
      AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
      // The audit reason for this event is pushed just before the save and popped just after it,
      // so it brackets only that save.
      engine.pushReason("Event Handler", qds.getLong("evt_key"));
	  schItem.save();
	  engine.popReason();
	  schItem.removeErrorReceiver(this.getDataObject());
	  return true;
	 
	}
	catch (Exception e)
	{
       this.handleError("EVT.MIL_UPDATION_FAILED"); 
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCheckAppInstalled/setMilestoneStatus", e.getMessage()), e);
           return false;
	}
  
  }

  	
  
}
