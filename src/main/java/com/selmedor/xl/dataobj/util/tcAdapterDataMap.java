package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.server.tcOrbServerObject;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Resolves the values adapter variables are mapped to: attributes of the user, the organization
 * or the resource object a process or form is about. A caller running adapters registers itself
 * as context, and the adapters get the context's mapper.
 */
public class tcAdapterDataMap {

    /**
     * Keyed by identity, so two contexts that are equal but distinct objects each keep their own
     * mapper.
     */
    private static final Map contexts = new IdentityHashMap();

    private final tcDataProvider ioDataBase;

    private tcAdapterDataMap(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    public static void registerContext(tcOrbServerObject poContext) {
        // The map is static and shared by every caller, so each access locks on it.
        synchronized (contexts) {
            contexts.put(poContext, new tcAdapterDataMap(poContext.getDataBase()));
        }
    }

    public static void unregisterContext(tcOrbServerObject poContext) {
        synchronized (contexts) {
            contexts.remove(poContext);
        }
    }

    /**
     * The mapper of a registered context, or a new one over the object's data provider.
     */
    public static tcAdapterDataMap getMapper(tcOrbServerObject poContext) {
        synchronized (contexts) {
            tcAdapterDataMap mapper = (tcAdapterDataMap) contexts.get(poContext);
            return mapper != null ? mapper : new tcAdapterDataMap(poContext.getDataBase());
        }
    }

    /**
     * The column psColumn of the user: the requester when the qualifier says so, otherwise the
     * user of the process instance or object instance.
     */
    public Object getUserInfo(String psQualifier, String psColumn, String psOrcKey, String psObiKey, int pnFormType,
            String psRequestorUsrKey) throws Exception {
        String msUsrKey;
        // The requester is used only when the qualifier is "Requester" (any case) and a non-empty
        // requester key is given. Otherwise the user comes from oiu, matched by either the process
        // instance or the object instance key.
        if ("Requester".equalsIgnoreCase(psQualifier) && psRequestorUsrKey != null && !psRequestorUsrKey.equals("")) {
            msUsrKey = psRequestorUsrKey;
        } else {
            msUsrKey = lookup("select usr_key from oiu where orc_key=? or obi_key=?", psOrcKey, psObiKey);
        }
        return value("usr", "usr_key", psColumn, msUsrKey);
    }

    /**
     * The column psColumn of the organization of the process instance or object instance.
     */
    public Object getOrganizationInfo(String psQualifier, String psColumn, String psOrcKey, String psObiKey,
            int pnFormType, String psRequestorUsrKey) throws Exception {
        String msActKey = lookup("select act_key from orc where orc_key=?", psOrcKey, null);
        // An empty result from orc falls back to the object instance's organization in oio.
        if (msActKey.equals("")) {
            msActKey = lookup("select act_key from oio where obi_key=?", psObiKey, null);
        }
        return value("act", "act_key", psColumn, msActKey);
    }

    /**
     * The column psColumn of the resource object of the object instance.
     */
    public Object getResourceObjectInfo(String psQualifier, String psColumn, String psOrcKey, String psObiKey,
            int pnFormType, String psRequestorUsrKey) throws Exception {
        String msObiKey = psObiKey;
        // Without an object instance key, one is looked up from oiu or oio through the process
        // instance key.
        if (msObiKey == null || msObiKey.equals("")) {
            msObiKey = lookup("select obi_key from oiu where orc_key=? union select obi_key from oio where orc_key=?",
                    psOrcKey, psOrcKey);
        }
        String msObjKey = lookup("select obj_key from obi where obi_key=?", msObiKey, null);
        return value("obj", "obj_key", psColumn, msObjKey);
    }

    /**
     * Reads the first column of the result. A null key is bound as an empty string.
     */
    private String lookup(String psQuery, String psKey1, String psKey2) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(ioDataBase, psQuery);
        ps.setString(1, psKey1 == null ? "" : psKey1);
        // The second parameter is bound whenever a second key is given or the query has more than
        // one '?', so both placeholders of a two-key query are always filled.
        if (psKey2 != null || psQuery.indexOf('?') != psQuery.lastIndexOf('?')) {
            ps.setString(2, psKey2 == null ? "" : psKey2);
        }
        ps.execute();
        return ps.getDataSet().getString(0);
    }

    private Object value(String psTable, String psKeyColumn, String psColumn, String psKey) throws Exception {
        // The column name goes into the SQL text rather than a bound parameter, so only letters,
        // digits and underscores are accepted.
        if (!psColumn.matches("[A-Za-z0-9_]+")) {
            throw new Exception("Invalid attribute " + psColumn);
        }
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(ioDataBase, "select " + psColumn + " from " + psTable + " where " + psKeyColumn + "=?");
        ps.setString(1, psKey);
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        // A missing row is an error rather than a null value.
        if (ds.isEmpty()) {
            throw new Exception("No " + psTable + " row for key " + psKey);
        }
        return ds.getString(0);
    }
}
