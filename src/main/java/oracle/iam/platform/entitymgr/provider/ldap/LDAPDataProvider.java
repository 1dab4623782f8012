package oracle.iam.platform.entitymgr.provider.ldap;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.Rdn;

import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DeleteDetectable;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The provider of the entity types kept in a directory server ("LDAPDataProvider"): it lists the
 * entries under a search base page by page (simple paged results), searches them, and reads the
 * changes made to them from the directory's change log (the entries under cn=changelog, with
 * their changeNumber, targetDN, changeType, changes, newRDN, newSuperior and deletedEntryAttrs).
 * The directory is the one of the settings Directory.URL, Directory.Principal and
 * Directory.Credential. The entity definition's provider parameters name the object class of its
 * entries ("objectclass", which makes the filter when a listing names none) and the attribute
 * holding an entry's unique id ("guidattribute", orclguid when not given). An entry comes as its
 * attributes by their names in lower case (one value as itself, several as an array; those of an
 * attribute of type date in generalized time as Dates), its unique id under "orclguid" and its name under "dn".
 */
public class LDAPDataProvider implements Listable, Searchable, DeltaDetectable, DeleteDetectable {

    public static final String PROVIDER_TYPE = "LDAPDataProvider";

    static final String SEARCH_BASE = "Reconciliation Search Base";
    static final String SEARCH_FILTER = "Reconciliation Search Filter";
    static final String COOKIE = "cookie";
    /** A search control: the name of the one entry to search. */
    static final String DN = "dn";
    /** The field that holds an entry's unique id. */
    static final String GUID = "orclguid";
    static final String CHANGELOG = "cn=changelog";
    /** The directory's date syntax: yyyyMMddHHmmss, a fraction of a second or none, Z or an offset. */
    private static final DateTimeFormatter GENERALIZED_TIME = new DateTimeFormatterBuilder().appendPattern("uuuuMMddHHmmss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd().appendOffset("+HHmm", "Z")
            .toFormatter();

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
            // A first page opens a connection. A later page takes back the context holding the
            // open search and removes it, so each cookie can be used for only one page.
            context = null == cookie ? connect() : SEARCHES.remove(Base64.getEncoder().encodeToString(cookie));
            if (null == context) {
                throw new NamingException("No open search of the cookie");
            }
            // The directory continues a paged search only on the context that started it, with the
            // same base and filter on every page.
            context.setRequestControls(new Control[] { new PagedResultsControl(count, cookie, Control.CRITICAL) });
            List<DataProviderResult> entries = new ArrayList<DataProviderResult>();
            NamingEnumeration<SearchResult> found = context.search((String) controls.get(SEARCH_BASE),
                    filter((String) controls.get(SEARCH_FILTER)), subtree(retAttrs));
            while (found.hasMore()) {
                entries.add(entry(found.next()));
            }
            byte[] next = null;
            Control[] response = context.getResponseControls();
            for (int i = 0; null != response && i < response.length; i++) {
                if (response[i] instanceof PagedResultsResponseControl) {
                    next = ((PagedResultsResponseControl) response[i]).getCookie();
                }
            }
            // A non-empty cookie means more pages: the context is kept for the next call and
            // nulled so the finally block does not close it. An empty cookie ends the search and
            // the context is closed.
            if (null != next && next.length > 0) {
                SEARCHES.put(Base64.getEncoder().encodeToString(next), context);
                context = null;
            }
            return new LDAPDataProviderSearchResult(DataProviderResult.Status.SUCCESS, entries, next);
        } catch (Exception e) {
            // The context taken out of SEARCHES is closed here, so a failed page cannot be asked
            // for again.
            return new LDAPDataProviderSearchResult(DataProviderResult.Status.FAILURE, null, null, e);
        } finally {
            close(context);
        }
    }

    public boolean hasNext(HashMap<String, Object> controls) {
        byte[] cookie = (byte[]) controls.get(COOKIE);
        // True only when the controls hold a non-empty cookie, i.e. a page from a search still
        // open.
        return null != cookie && cookie.length > 0;
    }

    /**
     * The entries of the definition's object class that match the criteria (equality, prefix and
     * their negation, joined by and, or, not; an attribute of the definition or a directory
     * attribute), rows startIndex to endIndex (from 1) in the order of sortBy: the one entry of
     * the control "dn", else those under the control "Reconciliation Search Base", else under
     * the directory's naming contexts.
     */
    public DataProviderSearchResult search(SearchCriteria criteria, Set<String> retAttrs, long startIndex,
            long endIndex, String sortBy, SortOrder sortOrder, HashMap<String, Object> controls) {
        LdapContext context = null;
        try {
            context = connect();
            List<Object> args = new ArrayList<Object>();
            // The criteria are always ANDed with the object-class filter. Values go into args as
            // {n} placeholders, not into the filter text.
            String filter = "(&" + filter(null) + (null == criteria ? "" : filter(criteria, args)) + ")";
            String dn = null == controls ? null : (String) controls.get(DN);
            String base = null == controls ? null : (String) controls.get(SEARCH_BASE);
            SearchControls search = subtree(retAttrs);
            List<String> bases = new ArrayList<String>();
            // A "dn" control wins over the search base and reads only that one entry.
            if (null != dn) {
                search.setSearchScope(SearchControls.OBJECT_SCOPE);
                bases.add(dn);
            } else if (null != base && !base.trim().isEmpty()) {
                bases.add(base);
            } else {
                bases.addAll(namingContexts(context));
            }
            List<DataProviderLookupResult> entries = new ArrayList<DataProviderLookupResult>();
            for (String name : bases) {
                try {
                    NamingEnumeration<SearchResult> found = context.search(name, filter, args.toArray(), search);
                    while (found.hasMore()) {
                        entries.add(entry(found.next()));
                    }
                } catch (NameNotFoundException e) {
                    // A missing "dn" entry gives an empty result; a missing base fails the search.
                    if (null == dn) {
                        throw e;
                    }
                }
            }
            if (null != sortBy) {
                String field = field(sortBy);
                // Only the first value of a multi-valued field is compared. Dates order by time
                // and before any non-date; everything else orders as text, so a missing value
                // sorts as "null".
                Comparator<DataProviderLookupResult> order = (DataProviderLookupResult a, DataProviderLookupResult b) -> {
                    Object x = first(a.getResult().get(field.toLowerCase()));
                    Object y = first(b.getResult().get(field.toLowerCase()));
                    if (x instanceof Date && y instanceof Date) {
                        return ((Date) x).compareTo((Date) y);
                    }
                    if (x instanceof Date || y instanceof Date) {
                        return x instanceof Date ? -1 : 1;
                    }
                    return String.valueOf(x).compareTo(String.valueOf(y));
                };
                entries.sort(SortOrder.DESCENDING == sortOrder ? order.reversed() : order);
            }
            List<DataProviderResult> page = new ArrayList<DataProviderResult>();
            // Rows are numbered from 1 and endIndex is inclusive; a negative endIndex means to the
            // end. For example, start 3, end 5 gives list items 2 to 4. All matches are read and
            // sorted before the page is cut.
            for (int i = (int) Math.max(startIndex, 1L) - 1; i < entries.size() && (endIndex < 0 || i < endIndex); i++) {
                page.add(entries.get(i));
            }
            return new DataProviderSearchResult(DataProviderResult.Status.SUCCESS, page, null);
        } catch (Exception e) {
            return new DataProviderSearchResult(DataProviderResult.Status.FAILURE, null, e);
        } finally {
            close(context);
        }
    }

    /**
     * The additions, changes and renames of the definition's entries made after the change
     * number lastChangeLogCookie, at most count, in the order they were made; the result's cookie
     * is the number of the last change read. An add comes with the entry's attributes, a change
     * with a ModValue (or an array of them) for each attribute it changed, a rename with the
     * renamed entry's attributes; an attribute of type date comes as the entry's Date; retAttrs,
     * when given, limits the attributes. Changes of entries that are no longer there are passed over.
     */
    public DataProviderChangelogResult deltaDetect(String lastChangeLogCookie, int count, Set<String> retAttrs,
            HashMap<String, Object> controls) {
        return changes(lastChangeLogCookie, count, retAttrs, false);
    }

    /**
     * The deletions of the definition's entries (or of entries whose kind the change log does not
     * tell, as entity UNKNOWN) made after the change number lastChangeLogCookie, at most count.
     */
    public DataProviderChangelogResult deleteDetect(String lastChangeLogCookie, int count,
            HashMap<String, Object> controls) {
        return changes(lastChangeLogCookie, count, null, true);
    }

    private DataProviderChangelogResult changes(String lastChangeLogCookie, int count, Set<String> retAttrs,
            boolean deletes) {
        LdapContext context = null;
        try {
            context = connect();
            long last = 0L;
            try {
                // A null or non-numeric cookie leaves last at 0, so reading starts from change 1.
                last = Long.parseLong(lastChangeLogCookie.trim());
            } catch (RuntimeException e) {
                // no change read yet: from the first
            }
            SearchControls search = new SearchControls();
            search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            search.setReturningAttributes(new String[] { "changeNumber", "targetDN", "changeType", "changes", "newRDN",
                    "newSuperior", "deletedEntryAttrs" });
            // Keyed by change number so changes are handled in number order, whatever order the
            // directory returns them in.
            TreeMap<Long, Attributes> logged = new TreeMap<Long, Attributes>();
            // Cookie "41" gives changeNumber>=42.
            NamingEnumeration<SearchResult> found = context.search(CHANGELOG, "(changeNumber>={0})",
                    new Object[] { String.valueOf(last + 1) }, search);
            while (found.hasMore()) {
                Attributes change = found.next().getAttributes();
                logged.put(Long.valueOf(text(change.get("changeNumber").get())), change);
            }
            List<DataProviderChangelog> changes = new ArrayList<DataProviderChangelog>();
            for (Map.Entry<Long, Attributes> change : logged.entrySet()) {
                // count limits the changes returned, not the ones read. The check comes before
                // reading, so last is the number of the final change actually looked at.
                if (changes.size() >= count) {
                    break;
                }
                // last also moves past changes that are passed over: other entries, and changes of
                // the other kind (deletes for deltaDetect, the rest for deleteDetect).
                last = change.getKey();
                DataProviderChangelog read = change(context, String.valueOf(last), change.getValue(), retAttrs);
                if (null != read && deletes == (DataProviderChangelog.ChangeType.DELETE == read.getChangeType())) {
                    changes.add(read);
                }
            }
            // With no new change, the cookie comes back as the parsed number, or "0" when it was
            // not a number.
            return new DataProviderChangelogResult(DataProviderResult.Status.SUCCESS, changes, String.valueOf(last), null);
        } catch (Exception e) {
            // The cookie given comes back, so the next call reads the same changes again.
            return new DataProviderChangelogResult(DataProviderResult.Status.FAILURE, null, lastChangeLogCookie, e);
        } finally {
            close(context);
        }
    }

    /** The logged change as one of the definition's entries; null when it is of another entry. */
    private DataProviderChangelog change(LdapContext context, String number, Attributes logged, Set<String> retAttrs)
            throws NamingException {
        String type = text(logged.get("changeType").get()).toLowerCase();
        String target = text(logged.get("targetDN").get());
        // ROLE when the definition's name ends in "Role", else USER.
        DataProviderChangelog.EntityMatched matched = metadata.getName().endsWith("Role")
                ? DataProviderChangelog.EntityMatched.ROLE : DataProviderChangelog.EntityMatched.USER;
        if ("delete".equals(type)) {
            // Without deletedEntryAttrs, the delete is kept without a class check, with no unique
            // id and entity UNKNOWN.
            Map<String, Object> deleted = null == logged.get("deletedEntryAttrs") ? null
                    : ldifValues(text(logged.get("deletedEntryAttrs").get()));
            if (null != deleted && !isOfClass(deleted.get("objectclass"))) {
                return null;
            }
            return new DataProviderChangelog(DataProviderResult.Status.SUCCESS, DataProviderChangelog.ChangeType.DELETE,
                    null == deleted ? null : (String) first(deleted.get(guidAttribute().toLowerCase())),
                    LDAPUtil.OIMNormalizeDN(target), number, null,
                    null == deleted ? DataProviderChangelog.EntityMatched.UNKNOWN : matched, null);
        }
        DataProviderChangelog.ChangeType changeType = DataProviderChangelog.ChangeType.ADD;
        String dn = target;
        if ("moddn".equals(type) || "modrdn".equals(type)) {
            changeType = DataProviderChangelog.ChangeType.ADDRMODIFY;
            // getPrefix(size - 1) drops the leftmost RDN: cn=a,ou=p,dc=x gives ou=p,dc=x.
            LdapName parent = (LdapName) new LdapName(target).getPrefix(new LdapName(target).size() - 1);
            String superior = null == logged.get("newSuperior") ? parent.toString() : text(logged.get("newSuperior").get());
            // An empty superior puts the renamed entry at the root: the DN is the new RDN alone.
            dn = text(logged.get("newRDN").get()) + (superior.isEmpty() ? "" : "," + superior);
        } else if ("modify".equals(type)) {
            changeType = DataProviderChangelog.ChangeType.MODIFY;
        }
        HashMap<String, Object> current;
        try {
            // The entry is read as it is now, to check its class and take its unique id and dates.
            // An entry gone since the change gives null and the change is passed over.
            current = entry(context.search(dn, "(objectclass=*)", objectScope()).next()).getResult();
        } catch (NameNotFoundException e) {
            return null;
        }
        if (!isOfClass(current.get("objectclass"))) {
            return null;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (DataProviderChangelog.ChangeType.ADDRMODIFY == changeType) {
            // A rename carries the whole current entry; an add carries the logged values; a modify
            // carries ModValues.
            data.putAll(current);
        } else if (DataProviderChangelog.ChangeType.ADD == changeType) {
            data.putAll(ldifValues(text(logged.get("changes").get())));
        } else {
            data.putAll(ldifModifications(text(logged.get("changes").get())));
        }
        // The log holds dates as text. A field the current entry holds as a Date is replaced by
        // that Date, including a ModValue of a modify.
        for (Map.Entry<String, Object> value : data.entrySet()) {
            if (current.get(value.getKey()) instanceof Date) {
                value.setValue(current.get(value.getKey()));
            }
        }
        if (null != retAttrs && !retAttrs.isEmpty()) {
            // retAttrs names definition attributes; each is mapped to its directory attribute and
            // matched ignoring case.
            data.keySet().removeIf(name -> retAttrs.stream().noneMatch(attr -> field(attr).equalsIgnoreCase(name)));
        }
        return new DataProviderChangelog(DataProviderResult.Status.SUCCESS, changeType, (String) current.get(GUID),
                LDAPUtil.OIMNormalizeDN(dn), number, data, matched, null);
    }

    /** Whether the object classes hold the definition's (any when it names none). */
    private boolean isOfClass(Object objectClasses) {
        String objectClass = metadata.getProviderParameter("objectclass");
        if (null == objectClass) {
            return true;
        }
        // objectclass comes as one value or as an array of them.
        for (Object value : objectClasses instanceof Object[] ? (Object[]) objectClasses : new Object[] { objectClasses }) {
            if (objectClass.equalsIgnoreCase(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    /** The attribute values of LDIF lines "name: value" (or "name:: base64"), by name in lower case. */
    private static Map<String, Object> ldifValues(String ldif) {
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        for (String[] line : ldifLines(ldif)) {
            values.computeIfAbsent(line[0].toLowerCase(), name -> new ArrayList<String>()).add(line[1]);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<String, List<String>> value : values.entrySet()) {
            // One value as itself, several as an array in logged order.
            result.put(value.getKey(), value.getValue().size() == 1 ? value.getValue().get(0) : value.getValue().toArray());
        }
        return result;
    }

    /**
     * The modifications of an LDIF change record ("add: name", values, "-"; also delete and
     * replace): a ModValue for each attribute, or an array of them when it was changed more than
     * once; a modification without values has null values.
     */
    private static Map<String, Object> ldifModifications(String ldif) {
        Map<String, List<ModValue>> mods = new LinkedHashMap<String, List<ModValue>>();
        ModValue.Operation operation = null;
        String name = null;
        List<String> values = new ArrayList<String>();
        List<String[]> lines = ldifLines(ldif);
        // This sentinel "-" closes the final modification when the record has no trailing "-".
        lines.add(new String[] { "-", "" });
        for (String[] line : lines) {
            if ("-".equals(line[0])) {
                if (null != name) {
                    // An attribute changed twice, e.g. a delete and then an add, gets two
                    // ModValues in record order.
                    mods.computeIfAbsent(name, n -> new ArrayList<ModValue>()).add(new ModValue(operation,
                            values.isEmpty() ? null : values.size() == 1 ? values.get(0) : values.toArray()));
                }
                name = null;
                values = new ArrayList<String>();
            } else if (null == name) {
                // The first line after a "-" names the operation; its word in upper case must name
                // a ModValue.Operation, or the whole call fails.
                operation = ModValue.Operation.valueOf(line[0].toUpperCase());
                name = line[1].toLowerCase();
            } else {
                values.add(line[1]);
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<String, List<ModValue>> mod : mods.entrySet()) {
            result.put(mod.getKey(), mod.getValue().size() == 1 ? mod.getValue().get(0)
                    : mod.getValue().toArray(new ModValue[0]));
        }
        return result;
    }

    /** The lines of LDIF text as name and value, continued lines joined; a lone "-" as itself. */
    private static List<String[]> ldifLines(String ldif) {
        List<String> joined = new ArrayList<String>();
        for (String line : ldif.split("\r?\n")) {
            // A line starting with a space continues the previous one, joined without that space.
            // Empty lines are dropped.
            if (line.startsWith(" ") && !joined.isEmpty()) {
                joined.set(joined.size() - 1, joined.get(joined.size() - 1) + line.substring(1));
            } else if (!line.isEmpty()) {
                joined.add(line);
            }
        }
        List<String[]> lines = new ArrayList<String[]>();
        for (String line : joined) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                // A line with no colon, such as "-", keeps its text as the name with an empty
                // value.
                lines.add(new String[] { line.trim(), "" });
            } else if (line.startsWith("::", colon)) {
                lines.add(new String[] { line.substring(0, colon),
                        new String(Base64.getDecoder().decode(line.substring(colon + 2).trim()), StandardCharsets.UTF_8) });
            } else {
                lines.add(new String[] { line.substring(0, colon), line.substring(colon + 1).trim() });
            }
        }
        return lines;
    }

    /** The filter of the criteria, its values (escaped by the directory's client) added to args. */
    private String filter(SearchCriteria criteria, List<Object> args) {
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        switch (criteria.getOperator()) {
        case AND:
            return "(&" + filter((SearchCriteria) first, args) + filter((SearchCriteria) second, args) + ")";
        case OR:
            return "(|" + filter((SearchCriteria) first, args) + filter((SearchCriteria) second, args) + ")";
        case NOT:
            return "(!" + filter((SearchCriteria) first, args) + ")";
        case EQUAL:
        case NOT_EQUAL:
            args.add(String.valueOf(second));
            // The placeholder index is the value's place in args, e.g. {1} for the second value.
            String equal = "(" + field(String.valueOf(first)) + "={" + (args.size() - 1) + "})";
            return SearchCriteria.Operator.EQUAL == criteria.getOperator() ? equal : "(!" + equal + ")";
        case BEGINS_WITH:
            args.add(String.valueOf(second));
            // The * stays outside the placeholder, so it remains a wildcard while the value itself
            // is escaped.
            return "(" + field(String.valueOf(first)) + "={" + (args.size() - 1) + "}*)";
        default:
            throw new UnsupportedOperationException(metadata.getName() + ": " + criteria.getOperator());
        }
    }

    /** The directory attribute of an attribute or field of the definition. */
    private String field(String name) {
        String field = metadata.getAttributeMap().get(name);
        field = null == field ? name : field;
        // The unique-id field always maps to the configured guid attribute.
        return GUID.equalsIgnoreCase(field) ? guidAttribute() : field;
    }

    private String guidAttribute() {
        String guid = metadata.getProviderParameter("guidattribute");
        return null == guid ? GUID : guid;
    }

    /** A subtree search returning the attributes asked for (all when none), with the unique id. */
    private SearchControls subtree(Set<String> retAttrs) {
        SearchControls search = new SearchControls();
        search.setSearchScope(SearchControls.SUBTREE_SCOPE);
        List<String> returning = new ArrayList<String>();
        if (null == retAttrs || retAttrs.isEmpty()) {
            returning.add("*");
        } else {
            for (String attr : retAttrs) {
                returning.add(field(attr));
            }
        }
        // The unique id is asked for by name, so it comes even when "*" leaves it out.
        returning.add(guidAttribute());
        search.setReturningAttributes(returning.toArray(new String[0]));
        return search;
    }

    private SearchControls objectScope() {
        SearchControls search = subtree(null);
        search.setSearchScope(SearchControls.OBJECT_SCOPE);
        return search;
    }

    /** An entry as its attributes by their names in lower case, its unique id and its name. */
    private DataProviderLookupResult entry(SearchResult entry) throws NamingException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        for (NamingEnumeration<? extends Attribute> attrs = entry.getAttributes().getAll(); attrs.hasMore();) {
            Attribute attr = attrs.next();
            Object[] values = new Object[attr.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = value(attr.getID(), attr.get(i));
            }
            data.put(attr.getID().toLowerCase(), values.length == 1 ? values[0] : values);
        }
        // Copied under "orclguid" (first value only), so callers find it there whatever
        // guidattribute names.
        if (data.containsKey(guidAttribute().toLowerCase())) {
            data.put(GUID, first(data.get(guidAttribute().toLowerCase())));
        }
        // Replaces any attribute that is itself named dn.
        data.put(DN, entry.getNameInNamespace());
        return new DataProviderLookupResult(DataProviderResult.Status.SUCCESS, entry.getNameInNamespace(), data, null);
    }

    /**
     * The value of the field as the entity takes it: a generalized time (e.g. 20261214065420Z) of a
     * field that holds an attribute of type date as its Date, any other (a date in another syntax too)
     * as the directory gives it.
     */
    private Object value(String field, Object value) {
        for (Map.Entry<String, String> mapping : metadata.getAttributeMap().entrySet()) {
            // Only attributes mapped from a definition attribute of type "date" are converted.
            // Every value scans the whole attribute map.
            if (mapping.getValue().equalsIgnoreCase(field) && "date".equals(metadata.getAttribute(mapping.getKey()).getType())) {
                try {
                    // 20261214065420Z gives that instant in UTC; 20261214065420.5+0100 is accepted
                    // too.
                    return Date.from(OffsetDateTime.parse(text(value), GENERALIZED_TIME).toInstant());
                } catch (DateTimeParseException e) {
                    return value;
                }
            }
        }
        return value;
    }

    private static Object first(Object value) {
        return value instanceof Object[] ? ((Object[]) value)[0] : value;
    }

    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    /** The filter in parentheses; with none given, the entries of the definition's object class. */
    private String filter(String filter) {
        if (null == filter || filter.trim().isEmpty()) {
            String objectClass = metadata.getProviderParameter("objectclass");
            return "(objectclass=" + (null == objectClass ? "*" : Rdn.escapeValue(objectClass)) + ")";
        }
        // A filter without parentheses is wrapped: "uid=a" gives "(uid=a)".
        return filter.trim().startsWith("(") ? filter.trim() : "(" + filter.trim() + ")";
    }

    /**
     * The attributes an entry of the object class may hold, with those of its superior classes, as
     * the directory's schema gives them: by name, each with the OID of its syntax (null when the
     * schema gives none). Empty when the schema has no such class; null when no directory is set.
     */
    public static Map<String, String> getObjectClassAttributes(String objectClass) throws NamingException {
        // With no URL set, no connection is tried.
        if (null == ConfigurationClient.getConfigurationClient().getComplexSetting("Directory").getString("URL", null)) {
            return null;
        }
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        LdapContext context = connect();
        try {
            classAttributes(context.getSchema(""), objectClass, attributes);
        } finally {
            close(context);
        }
        return attributes;
    }

    private static void classAttributes(DirContext schema, String objectClass, Map<String, String> attributes)
            throws NamingException {
        Attributes definition;
        try {
            definition = schema.getAttributes("ClassDefinition/" + objectClass);
        } catch (NameNotFoundException e) {
            return;
        }
        for (String kind : new String[] { "MUST", "MAY" }) {
            Attribute names = definition.get(kind);
            for (int i = 0; null != names && i < names.size(); i++) {
                String name = text(names.get(i));
                // The first place an attribute is found wins: MUST before MAY, a class before its
                // superiors.
                if (!attributes.containsKey(name)) {
                    attributes.put(name, syntax(schema, name));
                }
            }
        }
        Attribute superior = definition.get("SUP");
        for (int i = 0; null != superior && i < superior.size(); i++) {
            classAttributes(schema, text(superior.get(i)), attributes);
        }
    }

    /** The syntax of the attribute, or of the attribute it is derived from. */
    private static String syntax(DirContext schema, String attribute) throws NamingException {
        try {
            Attributes definition = schema.getAttributes("AttributeDefinition/" + attribute);
            if (null != definition.get("SYNTAX")) {
                // The length bound is dropped: "1.3.6.1.4.1.1466.115.121.1.15{256}" gives
                // "1.3.6.1.4.1.1466.115.121.1.15".
                return text(definition.get("SYNTAX").get()).replaceAll("\\{.*", "");
            }
            // An attribute with no syntax of its own takes its superior's, following the chain
            // upward.
            return null == definition.get("SUP") ? null : syntax(schema, text(definition.get("SUP").get()));
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /** The naming contexts of the directory's data (its root entry's), less the change log. */
    private static List<String> namingContexts(LdapContext context) throws NamingException {
        List<String> contexts = new ArrayList<String>();
        Attribute named = context.getAttributes("", new String[] { "namingContexts" }).get("namingContexts");
        for (int i = 0; null != named && i < named.size(); i++) {
            String name = text(named.get(i));
            // The change log is not searched as data; an empty naming context is left out too.
            if (!CHANGELOG.equalsIgnoreCase(name) && !name.isEmpty()) {
                contexts.add(name);
            }
        }
        return contexts;
    }

    private static LdapContext connect() throws NamingException {
        ConfigurationClient.ComplexSetting settings = ConfigurationClient.getConfigurationClient().getComplexSetting("Directory");
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, settings.getString("URL", null));
        String principal = settings.getString("Principal", null);
        // Without a principal the bind is anonymous; a missing credential is sent as "".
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
                // A failed close is ignored, so it never hides the result or the exception of the
                // call.
                context.close();
            } catch (NamingException e) {
                // the connection is gone already
            }
        }
    }
}
