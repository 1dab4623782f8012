package oracle.iam.ldapsync.impl.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

/**
 * Helpers of the directory sync: its named queries, its data provider, the parameters of the
 * directory's IT resource and the container (namespace) of a reconciled entry.
 */
public class LDAPSyncUtil {

	/** The IT resource of the directory the program syncs with. */
	public static final String DIRECTORY_IT_RESOURCE = "Directory Server";

	/**
	 * The named SQL. getQuery returns null for any name not put here.
	 */
	private static final Map<String, String> QUERIES = new HashMap<String, String>();

	static {
		QUERIES.put("GET_ITRES_INSTANCE_PARAM_VALUES",
				"select spd.spd_field_name, svp.svp_field_value from svr svr, svp svp, spd spd"
						+ " where svp.svr_key = svr.svr_key and spd.spd_key = svp.spd_key and svr.svr_name = ?");
	}

	private LDAPSyncUtil() {
	}

	public static String getQuery(String name) {
		return QUERIES.get(name);
	}

	public static tcDataProvider getDatabase() {
		return XLDatabase.getInstance();
	}

	public static String getPrintableStackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static String getDefaultLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * The value of the parameter of the directory's IT resource; null when it has none.
	 */
	public static String getITResourceParamValue(String paramName) throws Exception {
		PreparedStatementUtil statement = new PreparedStatementUtil();
		// Reads every parameter of the resource, then picks the one asked for below.
		statement.setStatement(getDatabase(), getQuery("GET_ITRES_INSTANCE_PARAM_VALUES"));
		statement.setString(1, DIRECTORY_IT_RESOURCE);
		statement.execute();
		tcDataSet values = statement.getDataSet();
		for (int i = 0; i < values.getRowCount(); i++) {
			values.goToRow(i);
			// The field name must match exactly, case included. The first matching row wins.
			if (paramName.equals(values.getString("spd_field_name"))) {
				return values.getString("svp_field_value");
			}
		}
		return null;
	}

	/**
	 * The container of the entry: its distinguished name without its first (relative) name.
	 */
	public static String getNamespaceForRecon(String rdnValue, Map reconData) {
		Object dn = reconData.get("dn");
		if (dn == null) {
			return null;
		}
		String name = dn.toString();
		int comma = name.indexOf(',');
		// Skips commas escaped with a backslash. Example: "cn=a\,b,ou=people,dc=example" gives
		// "ou=people,dc=example".
		while (comma > 0 && name.charAt(comma - 1) == '\\') {
			comma = name.indexOf(',', comma + 1);
		}
		// A dn with no unescaped comma gives an empty container, not null.
		return comma < 0 ? "" : name.substring(comma + 1).trim();
	}
}
