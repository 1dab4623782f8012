package oracle.iam.platform.entitymgr.provider.ldap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Helpers for data read from a directory, whose attribute names are case-insensitive.
 */
public final class LDAPUtil {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private LDAPUtil() {
    }

    /** The value under the key, whatever the case the directory returned the key in. */
    public static Object getIgnoreCase(Map<String, Object> data, String key) {
        if (data == null || key == null)
            return null;
        // An exact key is tried first. The scan only runs when it misses, and then the first key
        // matching regardless of case, in map iteration order, wins.
        if (data.containsKey(key))
            return data.get(key);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (key.equalsIgnoreCase(e.getKey()))
                return e.getValue();
        }
        return null;
    }

    /**
     * The DN in the form the program stores: attribute types in lower case, no blanks around the
     * separators, values as they are. A DN that does not parse is returned unchanged.
     */
    public static String OIMNormalizeDN(String dn) {
        if (dn == null)
            return null;
        try {
            // LdapName indexes its RDNs from the rightmost one, so walking backwards writes them
            // in the DN's order. For example "CN=Jo , O=Acme" becomes "cn=Jo,o=Acme".
            List<Rdn> rdns = new ArrayList<Rdn>(new LdapName(dn).getRdns());
            StringBuilder sb = new StringBuilder();
            for (int i = rdns.size() - 1; i >= 0; i--) {
                Rdn rdn = rdns.get(i);
                if (sb.length() > 0)
                    sb.append(',');
                // The value is escaped again so that commas and other special characters in it
                // still parse.
                sb.append(rdn.getType().toLowerCase()).append('=').append(Rdn.escapeValue(rdn.getValue()));
            }
            return sb.toString();
        } catch (InvalidNameException e) {
            return dn;
        }
    }
}
