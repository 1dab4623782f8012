package oracle.iam.provisioning.jobs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.identityconnectors.framework.common.exceptions.AlreadyExistsException;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObjectBuilder;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.ResultsHandler;
import org.identityconnectors.framework.common.objects.Uid;
import org.identityconnectors.framework.common.objects.filter.AbstractFilterTranslator;
import org.identityconnectors.framework.common.objects.filter.EqualsFilter;
import org.identityconnectors.framework.common.objects.filter.FilterTranslator;
import org.identityconnectors.framework.spi.AbstractConfiguration;
import org.identityconnectors.framework.spi.Configuration;
import org.identityconnectors.framework.spi.ConfigurationProperty;
import org.identityconnectors.framework.spi.Connector;
import org.identityconnectors.framework.spi.ConnectorClass;
import org.identityconnectors.framework.spi.operations.CreateOp;
import org.identityconnectors.framework.spi.operations.SearchOp;
import org.identityconnectors.framework.spi.operations.UpdateAttributeValuesOp;

/**
 * The single sign-on target of the single sign-on task tests: a connector, in a bundle of its own,
 * over a directory held in memory whose entries its configuration lists ("class|uid|dn|member dn|...",
 * with ";" for the commas of names; the dn is also the name of a group, its first value that of a
 * user), and where an account created is a new user entry. An equality filter matches an entry that
 * has the value among the attribute's values (__UID__, __NAME__, dn, uniqueMember), which comes
 * with that value only; values added to an entry's attribute are kept, values removed go.
 */
@ConnectorClass(configurationClass = DirectoryConnector.Config.class, displayNameKey = "directory27")
public class DirectoryConnector implements Connector, CreateOp, SearchOp<String[]>, UpdateAttributeValuesOp {

    /** The entries by unique id: attribute name, values. */
    private static final Map<String, Map<String, List<Object>>> ENTRIES = new LinkedHashMap<String, Map<String, List<Object>>>();

    private Config config;

    public static class Config extends AbstractConfiguration {

        private String[] entries;

        @ConfigurationProperty(required = true)
        public String[] getEntries() {
            return entries;
        }

        public void setEntries(String[] entries) {
            this.entries = entries;
        }

        @Override
        public void validate() {
        }
    }

    public Configuration getConfiguration() {
        return config;
    }

    public void init(Configuration configuration) {
        config = (Config) configuration;
        // ENTRIES is static, so every instance shares the entries, which outlive dispose. A later
        // configuration adds only uids not yet present, and an entry keeps its first definition.
        for (String line : config.getEntries()) {
            add(line);
        }
    }

    /** Adds the entry the line describes ("class|uid|dn|member dn|..."), unless the directory has an entry of its uid. */
    private static void add(String line) {
        // Each ";" becomes "," before splitting on "|". A line with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = line.replace(';', ',').split("\\|");
        synchronized (ENTRIES) {
            if (!ENTRIES.containsKey(parts[1])) {
                Map<String, List<Object>> entry = new LinkedHashMap<String, List<Object>>();
                // Mutable copies, because List.of is immutable and addAttributeValues and
                // removeAttributeValues change these lists.
                entry.put("class", new ArrayList<Object>(List.of(parts[0])));
                entry.put(Uid.NAME, new ArrayList<Object>(List.of(parts[1])));
                entry.put("dn", new ArrayList<Object>(List.of(parts[2])));
                // A group's name is its whole dn; a user's name runs from the first "=" to the
                // first ",", e.g. "uid=jan,ou=People" gives "jan". A user dn without "," throws
                // StringIndexOutOfBoundsException.
                entry.put("__NAME__", new ArrayList<Object>(List.of(parts[0].equals("Group") ? parts[2]
                    : parts[2].substring(parts[2].indexOf('=') + 1, parts[2].indexOf(',')))));
                // Parts from index 3 on are the members; none gives an empty list, since split
                // drops trailing empty parts.
                entry.put("uniqueMember", new ArrayList<Object>(List.of(parts).subList(3, parts.length)));
                ENTRIES.put(parts[1], entry);
            }
        }
    }

    /** A new user entry uid=&lt;name&gt;,ou=People, of unique id u-&lt;name in lower case&gt;, unless the directory has that one. */
    public Uid create(ObjectClass objectClass, Set<Attribute> attributes, OperationOptions options) {
        String name = AttributeUtil.getNameFromAttributes(attributes).getNameValue();
        synchronized (ENTRIES) {
            // Uids are the lower-cased name, so "Jan" and "jan" clash, while the dn keeps the case
            // given. The check and the add share one lock, so two creates of one name cannot both
            // pass.
            if (ENTRIES.containsKey("u-" + name.toLowerCase())) {
                throw new AlreadyExistsException(name);
            }
            // ";" stands for the comma that add turns back, e.g. "Jan" gives uid u-jan and dn
            // "uid=Jan,ou=People".
            add("User|u-" + name.toLowerCase() + "|uid=" + name + ";ou=People");
        }
        return new Uid("u-" + name.toLowerCase());
    }

    public void dispose() {
    }

    public FilterTranslator<String[]> createFilterTranslator(ObjectClass objectClass, OperationOptions options) {
        return new AbstractFilterTranslator<String[]>() {
            @Override
            protected String[] createEqualsExpression(EqualsFilter filter, boolean not) {
                // Only the first value is used. A negated equality yields null, so the search
                // reaches executeQuery with no query and the framework filters the objects
                // returned.
                return not ? null : new String[] { filter.getName(), String.valueOf(filter.getAttribute().getValue().get(0)) };
            }
        };
    }

    public void executeQuery(ObjectClass objectClass, String[] query, ResultsHandler handler, OperationOptions options) {
        synchronized (ENTRIES) {
            for (Map<String, List<Object>> entry : ENTRIES.values()) {
                boolean group = "Group".equals(entry.get("class").get(0));
                // Group entries answer only GROUP searches, and every other entry answers every
                // other object class. A query needs the attribute to hold the value. When the
                // query is on uniqueMember, the object carries only that member.
                if (group != ObjectClass.GROUP.equals(objectClass)
                    || (query != null && (!entry.containsKey(query[0]) || !entry.get(query[0]).contains(query[1])))) {
                    continue;
                }
                // the framework checks the filter again on the object, as equal to the attribute's values
                handler.handle(new ConnectorObjectBuilder().setObjectClass(objectClass).setUid((String) entry.get(Uid.NAME).get(0))
                    .setName((String) entry.get("__NAME__").get(0)).addAttribute("dn", entry.get("dn"))
                    .addAttribute("uniqueMember", query != null && query[0].equals("uniqueMember") ? List.of(query[1])
                        : entry.get("uniqueMember")).build());
            }
        }
    }

    public Uid update(ObjectClass objectClass, Uid uid, Set<Attribute> values, OperationOptions options) {
        // Entries change only by adding or removing values.
        throw new UnsupportedOperationException();
    }

    public Uid addAttributeValues(ObjectClass objectClass, Uid uid, Set<Attribute> values, OperationOptions options) {
        synchronized (ENTRIES) {
            for (Attribute value : values) {
                // Values are appended, duplicates included; an attribute the entry lacks is
                // created. An unknown uid throws NullPointerException.
                ENTRIES.get(uid.getUidValue()).computeIfAbsent(value.getName(), name -> new ArrayList<Object>()).addAll(value.getValue());
            }
        }
        return uid;
    }

    public Uid removeAttributeValues(ObjectClass objectClass, Uid uid, Set<Attribute> values, OperationOptions options) {
        synchronized (ENTRIES) {
            for (Attribute value : values) {
                // removeAll drops every occurrence. An attribute the entry lacks is left alone,
                // because the default list is thrown away. An unknown uid throws
                // NullPointerException.
                ENTRIES.get(uid.getUidValue()).getOrDefault(value.getName(), new ArrayList<Object>()).removeAll(value.getValue());
            }
        }
        return uid;
    }
}
