package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import java.util.Vector;

/**
 * The mappings of an adapter's variables to the values a rule gives them at run time.
 */
public class tcAdapterMappingUtility {

    private final tcDataProvider ioDataBase;
    private final String isAdpKey;

    public tcAdapterMappingUtility(tcDataProvider poDataBase, String psAdpKey) {
        ioDataBase = poDataBase;
        isAdpKey = psAdpKey;
    }

    /**
     * The mapping of variable pnAdvKey for the rule psSreKey: variable name, what it is mapped to,
     * the qualifier, the value, the variable's data type, the IT resource (svr) key, the IT
     * resource type (svd) key and the variable's field type, all as text.
     */
    public Vector getRunTimeVariableMappings(int pnAdvKey, String psSreKey) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        // The selected columns fix the order of the returned vector: name, map-to, qualifier,
        // value, data type, svr_key, svd_key, field type.
        ps.setStatement(ioDataBase, "select adv.adv_name, rav.rav_map_to, rav.rav_map_qualifier, rav.rav_map_value, "
                + "adv.adv_data_type, rav.svr_key, adv.svd_key, adv.adv_field_type from adv adv, rav rav "
                + "where rav.adv_key=adv.adv_key and adv.adv_key=? and rav.sre_key=?");
        ps.setInt(1, pnAdvKey);
        ps.setString(2, psSreKey);
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        // A variable with no mapping for the rule fails the call instead of returning an empty
        // vector.
        if (ds.isEmpty()) {
            throw new Exception("Adapter " + isAdpKey + " has no mapping for variable " + pnAdvKey + " of rule " + psSreKey);
        }
        Vector mapping = new Vector();
        // There is one element per selected column, eight in all, each read as text.
        for (int i = 0; i < ds.getColumnCount(); i++) {
            mapping.addElement(ds.getString(i));
        }
        return mapping;
    }

    /**
     * After trimming, only "1", "true", "yes" and "y" (any case) are true. For example " Y " is
     * true, while "no", "2" and null are false.
     */
    public boolean getbooleanFromString(String psValue) {
        if (psValue == null) {
            return false;
        }
        String s = psValue.trim();
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");
    }

    /**
     * Checks that the IT resource exists and is of the type the variable requires.
     */
    public void verifyServer(Long poSvrKey, String psSvdKey, String psVarName) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(ioDataBase, "select svd_key from svr where svr_key=?");
        ps.setLong(1, poSvrKey.longValue());
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        if (ds.isEmpty()) {
            throw new Exception("IT Resource " + poSvrKey + " of variable " + psVarName + " does not exist");
        }
        // A blank required type skips the type check, leaving only the existence check. Both sides
        // are compared as text, with the required type trimmed.
        if (psSvdKey != null && !psSvdKey.trim().equals("") && !ds.getString("svd_key").equals(psSvdKey.trim())) {
            throw new Exception("IT Resource " + poSvrKey + " of variable " + psVarName + " is not of the type required");
        }
    }
}
