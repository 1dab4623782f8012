package com.selmedor.xl.audit.engine;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * Collects the changes of the data objects of one data provider and records each changed record
 * in aud_jms (audit class = table, identifier = key), where the audit of the changes is picked
 * up. Changes made between startTransaction and the matching finishTransaction are recorded
 * together when the outermost transaction finishes successfully and dropped when it fails;
 * changes outside a transaction are recorded at once. The reasons pushed while data objects are
 * saved say why the changes were made.
 */
public class AuditEngine {

    private static Logger logger = Logger.getLogger("Xellerate.Auditor");

    private static final Map engines = new WeakHashMap();

    private final WeakReference ioDataBase;
    private final Stack ioReasons = new Stack();
    private final Set ioPending = new LinkedHashSet();
    private int inTransactionLevel = 0;
    private String isTransactionName;

    private AuditEngine(tcDataProvider poDataBase) {
        ioDataBase = new WeakReference(poDataBase);
    }

    /**
     * The engine of a data provider; every caller with the same provider shares it.
     */
    public static AuditEngine getAuditEngine(tcDataProvider poDataBase) {
        synchronized (engines) {
            AuditEngine engine = (AuditEngine) engines.get(poDataBase);
            if (engine == null) {
                engine = new AuditEngine(poDataBase);
                engines.put(poDataBase, engine);
            }
            return engine;
        }
    }

    /**
     * Gives the reason (its type, e.g. "Manual", "API", "Data Object", and the key of its source)
     * of the changes that follow, until popReason.
     */
    public synchronized void pushReason(String psReasonType, long plReasonKey) {
        ioReasons.push(new Object[] {psReasonType, Long.valueOf(plReasonKey)});
    }

    public synchronized void popReason() {
        if (!ioReasons.isEmpty()) {
            ioReasons.pop();
        }
    }

    public synchronized void startTransaction(String psMethod, String psClass, tcDataProvider poDataBase) {
        if (inTransactionLevel == 0) {
            isTransactionName = psClass + "." + psMethod;
            ioPending.clear();
        }
        inTransactionLevel++;
    }

    public synchronized void finishTransaction(boolean pbSuccess, tcDataProvider poDataBase) {
        if (inTransactionLevel == 0) {
            return;
        }
        inTransactionLevel--;
        if (!pbSuccess) {
            logger.debug(LoggerMessages.getMessage("DataMethodDebug", "AuditEngine/finishTransaction",
                    isTransactionName, "failed; its changes are not audited"));
            ioPending.clear();
            inTransactionLevel = 0;
            return;
        }
        if (inTransactionLevel == 0) {
            recordPending();
        }
    }

    public synchronized void dataObjectChanged(ChangeInformation poChange) {
        String[] masRecord = getRecord(poChange.getDataObject());
        if (masRecord == null) {
            return;
        }
        ioPending.add(masRecord[0] + "\u0000" + masRecord[1]);
        if (inTransactionLevel == 0) {
            recordPending();
        }
    }

    /**
     * The audit class (table) and identifier (key value) of a changed data object; none for a data
     * object that is no table (such as tcScheduleItem or tcOrgProvisionObject): it has no record.
     */
    private static String[] getRecord(tcDataObj poDataObj) {
        if (poDataObj instanceof tcTableDataObj) {
            tcTableDataObj moTable = (tcTableDataObj) poDataObj;
            String msTable = moTable.getTableName() == null ? moTable.getClass().getName()
                    : tcTableDataObj.getUnownedTableName(moTable.getTableName()).toUpperCase();
            String msKey = moTable.getKeyName() == null ? "" : moTable.getString(moTable.getKeyName());
            return new String[] {msTable, msKey};
        }
        return null;
    }

    private void recordPending() {
        tcDataProvider moDataBase = (tcDataProvider) ioDataBase.get();
        if (moDataBase == null) {
            ioPending.clear();
            return;
        }
        for (Iterator i = ioPending.iterator(); i.hasNext();) {
            String msEntry = (String) i.next();
            int mnSep = msEntry.indexOf('\u0000');
            try {
                PreparedStatementUtil ps = new PreparedStatementUtil();
                ps.setStatement(moDataBase, "insert into aud_jms (aud_jms_key, aud_class, identifier) values (?, ?, ?)");
                ps.setPrimaryKey(1, "aud_jms_key");
                ps.setString(2, msEntry.substring(0, mnSep));
                ps.setString(3, msEntry.substring(mnSep + 1));
                ps.executeUpdate();
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "AuditEngine/recordPending", e.getMessage()), e);
            }
        }
        ioPending.clear();
    }
}
