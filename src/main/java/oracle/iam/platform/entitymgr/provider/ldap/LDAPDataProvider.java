package oracle.iam.platform.entitymgr.provider.ldap;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

/**
 * The provider of the entity types kept in a directory server ("LDAPDataProvider"): it lists the
 * entries under a search base page by page (simple paged results). The directory is the one of the
 * settings Directory.URL, Directory.Principal and Directory.Credential; the entity definition's
 * provider parameter "objectclass" makes the filter when a listing names none. An entry comes as
 * its attributes by their names in lower case (one value as itself, several as an array) and its
 * name under "dn".
 */
public class LDAPDataProvider implements Listable {

    public static final String PROVIDER_TYPE = "LDAPDataProvider";

    static final String SEARCH_BASE = "Reconciliation Search Base";
    static final String SEARCH_FILTER = "Reconciliation Search Filter";
    static final String COOKIE = "cookie";

    /** The open paged searches by their cookie: the context that goes on with them. */
    private static final Map<String, LdapContext> SEARCHES = new ConcurrentHashMap<String, LdapContext>();

    private final EntityMetadata metadata;

    public LDAPDataProvider(EntityMetadata metadata) {
        this.metadata = metadata;
    }

    public DataProviderSearchResult list(int count, HashMap<String, Object> controls, Set<String> retAttrs) {
        byte[] cookie = (byte[]) controls.get(COOKIE);
        LdapContext context = null;
        try {
            context = null == cookie ? connect() : SEARCHES.remove(Base64.getEncoder().encodeToString(cookie));
            if (null == context) {
                throw new NamingException("No open search of the cookie");
            }
            context.setRequestControls(new Control[] { new PagedResultsControl(count, cookie, Control.CRITICAL) });
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            search.setReturningAttributes(null == retAttrs || retAttrs.isEmpty() ? null : retAttrs.toArray(new String[0]));
            List<DataProviderResult> entries = new ArrayList<DataProviderResult>();
            NamingEnumeration<SearchResult> found = context.search((String) controls.get(SEARCH_BASE),
                    filter((String) controls.get(SEARCH_FILTER)), search);
            while (found.hasMore()) {
                SearchResult entry = found.next();
                HashMap<String, Object> data = new HashMap<String, Object>();
                for (NamingEnumeration<? extends Attribute> attrs = entry.getAttributes().getAll(); attrs.hasMore();) {
                    Attribute attr = attrs.next();
                    Object[] values = new Object[attr.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = attr.get(i);
                    }
                    data.put(attr.getID().toLowerCase(), values.length == 1 ? values[0] : values);
                }
                data.put("dn", entry.getNameInNamespace());
                entries.add(new DataProviderLookupResult(DataProviderResult.Status.SUCCESS, entry.getNameInNamespace(), data, null));
            }
            byte[] next = null;
            Control[] response = context.getResponseControls();
            for (int i = 0; null != response && i < response.length; i++) {
                if (response[i] instanceof PagedResultsResponseControl) {
                    next = ((PagedResultsResponseControl) response[i]).getCookie();
                }
            }
            if (null != next && next.length > 0) {
                SEARCHES.put(Base64.getEncoder().encodeToString(next), context);
                context = null;
            }
            return new LDAPDataProviderSearchResult(DataProviderResult.Status.SUCCESS, entries, next);
        } catch (Exception e) {
            return new LDAPDataProviderSearchResult(DataProviderResult.Status.FAILURE, null, null, e);
        } finally {
            close(context);
        }
    }

    public boolean hasNext(HashMap<String, Object> controls) {
        byte[] cookie = (byte[]) controls.get(COOKIE);
        return null != cookie && cookie.length > 0;
    }

    /** The filter in parentheses; with none given, the entries of the definition's object class. */
    private String filter(String filter) {
        if (null == filter || filter.trim().isEmpty()) {
            String objectClass = metadata.getProviderParameter("objectclass");
            return "(objectclass=" + (null == objectClass ? "*" : objectClass) + ")";
        }
        return filter.trim().startsWith("(") ? filter.trim() : "(" + filter.trim() + ")";
    }

    private static LdapContext connect() throws NamingException {
        ConfigurationClient.ComplexSetting settings = ConfigurationClient.getConfigurationClient().getComplexSetting("Directory");
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, settings.getString("URL", null));
        String principal = settings.getString("Principal", null);
        if (null != principal) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, principal);
            env.put(Context.SECURITY_CREDENTIALS, settings.getString("Credential", ""));
        }
        return new InitialLdapContext(env, null);
    }

    private static void close(LdapContext context) {
        if (null != context) {
            try {
                context.close();
            } catch (NamingException e) {
                // the connection is gone already
            }
        }
    }
}
