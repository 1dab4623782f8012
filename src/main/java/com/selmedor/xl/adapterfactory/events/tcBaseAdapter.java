/*
 * Base for adapters fired on schedule-item events. updateResponseCode records a milestone's
 * status, data and dated reason in one of two ways: on the in-flight data object through
 * setSchItem for Pre-Insert and Pre-Update, or by saving a separate tcScheduleItem for other
 * actions. Which way is used depends on the action and on whether the data object is inserting or
 * updating. bCurMilStatusSet marks that the current milestone was already handled, so a later
 * updateCurSchItem returns without writing. Milestone keys, names and status buckets come from SQL
 * lookups that log failures and return empty strings instead of throwing.
 */
package com.selmedor.xl.adapterfactory.events;

import Thor.API.Exceptions.tcTaskNotFoundException;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.text.DateFormat;
import java.util.Date;

public abstract class tcBaseAdapter extends tcBaseEvent
{
	/**
	 * Registered under the upper-cased name, so a configured level for that module or for a parent
	 * module such as XELLERATE applies.
	 */
	private static Logger logger = Logger.getLogger("Xellerate.Adapters");
	/**
	 * Cache of the current milestone's name; the empty string means it has not been looked up yet.
	 */
	public String isCurTaskName = "";
	public String isCurRespCode = "";
	/**
	 * Set once the current milestone's status has been written, which makes updateCurSchItem
	 * return true without writing.
	 */
	private boolean bCurMilStatusSet = false;

	public tcBaseAdapter()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/tcBaseAdapter"));
	}

	public boolean updateResponseCode(String psAction, String psMilName, String psStat, String psStData, String psParm)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/updateResponseCode"));
		boolean flag = false;
		boolean saved = true;
		// Pre-Insert and Pre-Update write onto the data object before it is stored; any other
		// action string, matched case-sensitively, saves a schedule item instead.
		if(psAction.equals("Pre-Insert") || psAction.equals("Pre-Update")) flag = true;
		String sMilKey = getDataObject().getString("mil_key").trim();
		if(getDataObject().isInserting())
		{
			if(flag)
			{
				if(psMilName.equals(getCurrentMilName()))
				{
					bCurMilStatusSet = true;
					setSchItem(psStat, psStData, psParm);
				} else
				{
					// A different milestone on Pre-Insert still sets psStat, but with ADP-ERR data
					// and an explanatory reason, and still counts as the current status being set.
					setSchItem(psStat, "ADP-ERR", "Updating milestone " + psMilName + " on Pre-Insert is an invalid operation");
					bCurMilStatusSet = true;
				}
			} else
			if(psMilName.equals(getCurrentMilName()))
			{
				bCurMilStatusSet = true;
				saved = updateSchItem(sMilKey, psStat, psStData, psParm);
			} else
			{
				// On the post-insert path the row is saved under the data object's own mil_key
				// even though another milestone was named.
				saved = updateSchItem(sMilKey, psStat, "ADP-ERR", "Updating milestone " + psMilName + " on Post-Insert is an invalid operation");
				bCurMilStatusSet = true;
			}
		} else
		if(getDataObject().isUpdating())
		{
			if(flag)
			{
				if(psMilName.equals(getCurrentMilName()))
				{
					setSchItem(psStat, psStData, psParm);
					bCurMilStatusSet = true;
				} else
				{
					// On Pre-Update another milestone is not an error: it is looked up by name and
					// saved as its own schedule item.
					saved = updateSchItemByName(psMilName, psStat, psStData, psParm);
				}
			} else
			{
				// Post-update always saves by name; only a match with the current milestone marks
				// the current status as set.
				if(psMilName.equals(getCurrentMilName()))
					bCurMilStatusSet = true;
				saved = updateSchItemByName(psMilName, psStat, psStData, psParm);
			}
		}
		// When the data object is neither inserting nor updating, nothing is written and saved
		// stays true.
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/updateResponseCode"));
		return saved;
	}

	public boolean updateCurSchItem(String psAction, String psStat, String psStData, String psReason)
	{
		boolean flag = false;
		if(psAction.equals("Pre-Insert") || psAction.equals("Pre-Update")) flag = true;
		// Once updateResponseCode has set the current milestone, its status wins and this default
		// update is skipped.
		if(bCurMilStatusSet) return true;
		// Pre-actions only change the data object, so they report true; post-actions report the
		// result of the save.
		if(flag) setSchItem(psStat, psStData, psReason); else
			return updateSchItem(getDataObject().getString("mil_key"), psStat, psStData, psReason);
		return true;
	}

	public boolean updateSchItemByName(String psMilName, String psStat, String psStData, String psReason)
	{
		// An empty name returns false without a query.
		if(psMilName.equals("")) return false;
		// getMilKey logs a name it cannot find and returns an empty key, which is still passed on
		// to updateSchItem.
		String psMilKey = getMilKey(psMilName);
		return updateSchItem(psMilKey, psStat, psStData, psReason);
	}

	public boolean updateSchItem(String psMilKey, String psStat, String psStData, String psReason)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/updateSchItem"));
		boolean saved = false;
		try
		{
			tcDataSet tcdataset = new tcDataSet();
			String sOrcKey = getDataObject().getString("orc_key");
			// The item is built from the current data object's sch_key, orc_key and row versions,
			// combined with the key of the target milestone.
			tcScheduleItem tcscheduleitem = new tcScheduleItem(getDataObject(), 
					getDataObject().getString("sch_key").trim(),
					sOrcKey, 
					psMilKey, 
					getDataObject().getByteArray("sch_rowver"), 
					getDataObject().getByteArray("osi_rowver"));
			tcscheduleitem.setString("sch_status", psStat);
			tcscheduleitem.setString("sch_data", psStData);
			// An empty reason leaves sch_reason unset. Otherwise the reason is prefixed with the
			// locale's default date format, e.g. "<date>: text"; unlike setSchItem, a space
			// follows the colon.
			if(!psReason.equals(""))
			{
				Date date = new Date(System.currentTimeMillis());
				String stDate = DateFormat.getDateInstance().format(date);
				String sReason = stDate + ": " + psReason;
				tcscheduleitem.setString("sch_reason", sReason);
			}
			// The save runs while an "Adapter" audit reason is pushed, and the reason is popped
			// after save returns.
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			engine.pushReason("Adapter", 0L);
			saved = tcscheduleitem.save();
			engine.popReason();
		}
		catch(Exception exception)
		{
			// Errors are logged, and the caller is told the save failed.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcBaseAdapter/updateSchItem",exception.getMessage()),exception);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/updateSchItem"));
		return saved;
	}

	public void setSchItem(String psStat, String psStData, String psReason)
	{
		getDataObject().setString("sch_status", psStat);
		getDataObject().setString("sch_data", psStData);
		String sReason = getDataObject().getString("sch_reason");
		// An empty reason keeps the existing sch_reason.
		if(!psReason.equals(""))
		{
			Date date = new Date(System.currentTimeMillis());
			String stDate = DateFormat.getDateInstance().format(date);
			sReason = stDate + ":" + psReason;
			getDataObject().setString("sch_reason", sReason);
		}
	}

	public boolean isOkToExecute()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/isOkToExecute"));
		// The stored status's bucket is only logged; the decision rests on the bucket of the new
		// status alone.
		String stStat = getDataObject().getCurrentString("sch_status").trim();
		String stBucket = getBucket(stStat);
		String stStat2 = getDataObject().getString("sch_status").trim();
		String stBucket2 = getBucket(stStat2);
		logger.debug(LoggerMessages.getMessage("DataMethodDebug","tcBaseAdapter/isOkToExecute","Current Bucket",stBucket));
		logger.debug(LoggerMessages.getMessage("DataMethodDebug","tcBaseAdapter/isOkToExecute","New Bucket",stBucket2));
		// Any failed bucket lookup yields an empty bucket, which is not Pending, so the adapter
		// does not run.
		if(stBucket2.equals("Pending"))
		{
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/isOkToExecute"));
			return true;
		}
		logger.debug(LoggerMessages.getMessage("DataMethodDebug","tcBaseAdapter/isOkToExecute","Adapter will not be run. Adapter only runs on insert/change to Pending category.",""));
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/isOkToExecute"));
		return false;
	}

	public String getMilKey(String psMilname)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/getMilKey"));
		String psMilKey = "";
		try
		{
			tcDataSet tcdataset = new tcDataSet();
			// The name is trimmed and its quotes doubled before it goes into the literal;
			// soft-deleted milestones are excluded.
			tcdataset.setQuery(getDataBase(), "select mil_key from mil where mil_is_soft_delete is null and mil_name = '" + escapeSql(psMilname.trim()) + "'");
			tcdataset.executeQuery();
			if(tcdataset.getRowCount() == 0)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcBaseAdapter/getMilKey","Task definition with task name '" + psMilname + "' does not exist."));
				// Thrown only to reach the catch below, so callers receive an empty key rather
				// than an exception.
				throw new tcTaskNotFoundException("Task definition with task name '" + psMilname + "' does not exist.");
			}
			psMilKey = tcdataset.getString("mil_key").trim();
		}
		catch(Exception exception)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcBaseAdapter/getMilKey",exception.getMessage()),exception);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/getMilKey"));
		return psMilKey;
	}

	public String getCurrentMilName()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/getCurrentMilName"));
		try
		{
			// Queried at most once per instance while successful; after a failed lookup the name
			// stays empty and the next call queries again.
			if(isCurTaskName.equals(""))
			{
				tcDataSet tcdataset = new tcDataSet();
				tcdataset.setQuery(getDataBase(), "select * from mil where mil_key = '" + escapeSql(getDataObject().getString("mil_key")) + "'");
				tcdataset.executeQuery();
				isCurTaskName = tcdataset.getString("mil_name").trim();
			}
			logger.debug(LoggerMessages.getMessage("DataMethodDebug","tcBaseAdapter/getCurrentMilName","Current milestone",isCurTaskName));
		}
		catch(Exception exception)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcBaseAdapter/getCurrentMilName",exception.getMessage()),exception);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/getCurrentMilName"));
		return isCurTaskName;
	}

	public String getBucket(String psStat)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcBaseAdapter/getBucket"));
		String psBucket = "";
		try
		{
			tcDataSet tcdataset = new tcDataSet();
			tcdataset.setQuery(getDataBase(), "select sta_bucket from sta where sta_status = '" + escapeSql(psStat) + "'");
			tcdataset.executeQuery();
			psBucket = tcdataset.getString("sta_bucket").trim();
		}
		catch(Exception exception)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcBaseAdapter/getBucket",exception.getMessage()),exception);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcBaseAdapter/getBucket"));
		return psBucket;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a SQL string literal.
	 */
	private static String escapeSql(String value)
	{
		if(value == null) return null;
		// Each single quote becomes two, e.g. O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}

	public String getBoolChar(String psParm)
	{
		// Only the exact string "true" gives "1"; "TRUE" or "yes" give "0".
		if(psParm.equals("true")) return "1";
		else return "0";
	}

	public boolean getbooleanFromString(String psParm)
	{
		// The Boolean is unboxed to the primitive result; only "1" is true.
		if(psParm.equals("1")) return new Boolean(true);
		else return new Boolean(false);
	}

	public Boolean getBooleanFromString(String psParm)
	{
		// Same rule as getbooleanFromString, returned boxed.
		if(psParm.equals("1")) return new Boolean(true);
		else return new Boolean(false);
	}
}
