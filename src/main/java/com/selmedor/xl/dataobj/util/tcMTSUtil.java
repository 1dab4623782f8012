package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;

/**
 * Questions about multiple trusted sources.
 */
public class tcMTSUtil {

    private tcMTSUtil() {
    }

    /**
     * Whether the resource object is a trusted source of identities (obj_trusted_source = '1').
     */
    public static boolean isTrustedSource(tcDataProvider poDataBase, String psObjKey) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(poDataBase, "select obj_trusted_source from obj where obj_key=?");
        ps.setString(1, psObjKey);
        ps.execute();
        // Only "1" after trimming counts as trusted. Any other value, such as "0" or "Y", is not.
        return ps.getDataSet().getString("obj_trusted_source").trim().equals("1");
    }
}
