/*
 * Implements an identity connector framework connector whose accounts live as property files in
 * one folder. create, update and addAttributeValues go through put and write,
 * removeAttributeValues edits the values directly, delete renames a file to .deleted, and sync and
 * executeQuery read the folder back. Every file operation resolves paths through config, so init
 * has to run before any other operation. Multi-valued attributes are stored sorted, without
 * duplicates or empty strings, as one comma-joined property. Sync reports the files changed after
 * a token, which is a file modification time in milliseconds.
 */
package oracle.iam.application;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.identityconnectors.framework.common.exceptions.UnknownUidException;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeInfoBuilder;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.ConnectorObjectBuilder;
import org.identityconnectors.framework.common.objects.Name;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.ObjectClassInfoBuilder;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.OperationalAttributeInfos;
import org.identityconnectors.framework.common.objects.ResultsHandler;
import org.identityconnectors.framework.common.objects.Schema;
import org.identityconnectors.framework.common.objects.SyncDeltaBuilder;
import org.identityconnectors.framework.common.objects.SyncDeltaType;
import org.identityconnectors.framework.common.objects.SyncResultsHandler;
import org.identityconnectors.framework.common.objects.SyncToken;
import org.identityconnectors.framework.common.objects.SchemaBuilder;
import org.identityconnectors.framework.common.objects.Uid;
import org.identityconnectors.framework.common.objects.filter.FilterTranslator;
import org.identityconnectors.framework.spi.AbstractConfiguration;
import org.identityconnectors.framework.spi.Configuration;
import org.identityconnectors.framework.spi.ConfigurationProperty;
import org.identityconnectors.framework.spi.Connector;
import org.identityconnectors.framework.spi.ConnectorClass;
import org.identityconnectors.framework.spi.operations.CreateOp;
import org.identityconnectors.framework.spi.operations.DeleteOp;
import org.identityconnectors.framework.spi.operations.SchemaOp;
import org.identityconnectors.framework.spi.operations.SearchOp;
import org.identityconnectors.framework.spi.operations.SyncOp;
import org.identityconnectors.framework.spi.operations.UpdateAttributeValuesOp;

/**
 * The target of the onboarded application tests, in a bundle of its own (TestApplications): each
 * account is a property file, named by its name, in the folder its configuration names, holding
 * its attributes (multi-valued ones joined by commas) and __ENABLE__. A search (no filter) finds
 * the accounts, or the groups of the accounts (displayName: the group's name and " group").
 */
@ConnectorClass(configurationClass = AccountsConnector.Config.class, displayNameKey = "accounts37")
public class AccountsConnector implements Connector, CreateOp, DeleteOp, UpdateAttributeValuesOp, SchemaOp, SearchOp<String>,
    SyncOp {

    /**
     * Set by init and read by every file operation; it is null until init runs.
     */
    private Config config;

    /**
     * The configuration carries only the folder. validate accepts any value, so a wrong folder
     * shows up only when a file is read or written.
     */
    public static class Config extends AbstractConfiguration {

        private String folder;

        @ConfigurationProperty(required = true)
        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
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
    }

    public void dispose() {
    }

    /**
     * The name attribute names the file and becomes the Uid. __ENABLE__ starts as true and is
     * overwritten if the attributes carry it, since put runs afterwards.
     */
    public Uid create(ObjectClass objectClass, Set<Attribute> attributes, OperationOptions options) {
        Name name = AttributeUtil.getNameFromAttributes(attributes);
        Properties account = new Properties();
        account.setProperty("__ENABLE__", "true");
        write(name.getNameValue(), put(account, attributes, true));
        return new Uid(name.getNameValue());
    }

    /**
     * read throws UnknownUidException when the account file is missing, so deleting an unknown
     * account fails before the rename. The .deleted file is what sync later reports as a delete.
     */
    public void delete(ObjectClass objectClass, Uid uid, OperationOptions options) {
        read(uid);
        file(uid.getUidValue()).toFile().renameTo(Path.of(config.getFolder(), uid.getUidValue() + ".deleted").toFile());
    }

    public void sync(ObjectClass objectClass, SyncToken token, SyncResultsHandler handler, OperationOptions options) {
        // A null token means from the start (0). Otherwise the token's value is the modification
        // time of the last file reported.
        long after = token == null ? 0 : ((Number) token.getValue()).longValue();
        File[] files = new File(config.getFolder()).listFiles((folder, name) -> name.endsWith(".properties") || name.endsWith(".deleted"));
        // Sorted oldest first, so each delta's token is no older than the one before it. For
        // example, with token 1000 and files modified at 900 and 1500, only the second is
        // reported, with token 1500.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            if (file.lastModified() > after) {
                // The name is cut at the last dot, so "ann.properties" and "ann.deleted" both give
                // the Uid "ann".
                String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
                SyncDeltaBuilder delta = new SyncDeltaBuilder().setToken(new SyncToken(file.lastModified())).setUid(new Uid(name));
                if (file.getName().endsWith(".deleted")) {
                    delta.setDeltaType(SyncDeltaType.DELETE);
                } else {
                    delta.setDeltaType(SyncDeltaType.CREATE_OR_UPDATE).setObject(object(new Uid(name)));
                }
                handler.handle(delta.build());
            }
        }
    }

    public SyncToken getLatestSyncToken(ObjectClass objectClass) {
        // Returns the current time, so a sync started from this token reports only files changed
        // after this call.
        return new SyncToken(System.currentTimeMillis());
    }

    /**
     * Replaces the values of each attribute given; attributes that are not given keep their stored
     * values.
     */
    public Uid update(ObjectClass objectClass, Uid uid, Set<Attribute> attributes, OperationOptions options) {
        write(uid.getUidValue(), put(read(uid), attributes, true));
        return uid;
    }

    public Uid addAttributeValues(ObjectClass objectClass, Uid uid, Set<Attribute> values, OperationOptions options) {
        // Merges the given values into the stored ones. For example, groups "a,b" plus "c" and "a"
        // store "a,b,c".
        write(uid.getUidValue(), put(read(uid), values, false));
        return uid;
    }

    public Uid removeAttributeValues(ObjectClass objectClass, Uid uid, Set<Attribute> values, OperationOptions options) {
        Properties account = read(uid);
        for (Attribute value : values) {
            // Attributes whose names start with __CURRENT are skipped, as in put.
            if (!value.getName().startsWith("__CURRENT")) {
                // An absent property reads as "" and splits into one empty string, which is
                // dropped below. For example, "a,b,c" minus b stores "a,c", and removing every
                // value stores an empty property.
                Set<String> kept = new TreeSet<String>(Arrays.asList(account.getProperty(value.getName(), "").split(",")));
                kept.removeAll(strings(value));
                kept.remove("");
                account.setProperty(value.getName(), String.join(",", kept));
            }
        }
        write(uid.getUidValue(), account);
        return uid;
    }

    public Schema schema() {
        SchemaBuilder schema = new SchemaBuilder(AccountsConnector.class);
        // One object class, the account, with its name, a single-valued mail, the multi-valued
        // groups and the enable flag.
        schema.defineObjectClass(new ObjectClassInfoBuilder().setType(ObjectClass.ACCOUNT_NAME).addAttributeInfo(Name.INFO)
            .addAttributeInfo(AttributeInfoBuilder.build("mail", String.class))
            .addAttributeInfo(AttributeInfoBuilder.define("groups").setMultiValued(true).build())
            .addAttributeInfo(OperationalAttributeInfos.ENABLE).build());
        return schema.build();
    }

    public FilterTranslator<String> createFilterTranslator(ObjectClass objectClass, OperationOptions options) {
        // Every filter becomes an empty list, and executeQuery ignores its query anyway, so a
        // search always walks the whole folder.
        return filter -> new ArrayList<String>();
    }

    public void executeQuery(ObjectClass objectClass, String query, ResultsHandler handler, OperationOptions options) {
        // Groups from every account are collected in a sorted set, so each group appears once and
        // in name order, whichever object class is searched.
        Set<String> groups = new TreeSet<String>();
        for (File file : new File(config.getFolder()).listFiles((folder, name) -> name.endsWith(".properties"))) {
            Uid uid = new Uid(file.getName().substring(0, file.getName().length() - ".properties".length()));
            groups.addAll(Arrays.asList(read(uid).getProperty("groups", "").split(",")));
            // Accounts go to the handler as they are read. Groups go only after all files have
            // been read, since any account can contribute a group.
            if (ObjectClass.ACCOUNT.equals(objectClass)) {
                handler.handle(object(uid));
            }
        }
        groups.remove("");
        // Any object class other than account or group gets no results.
        if (ObjectClass.GROUP.equals(objectClass)) {
            for (String group : groups) {
                // A group has no file. Its Uid and name are the group's name, and displayName adds
                // " group", so "admins" gives "admins group".
                handler.handle(new ConnectorObjectBuilder().setObjectClass(objectClass).setUid(group).setName(group)
                    .addAttribute("displayName", group + " group").build());
            }
        }
    }

    /**
     * Properties whose names start with __ (the stored name and __ENABLE__) are left out of the
     * attributes. Every other value is split at commas, so each one comes back as a list.
     */
    private ConnectorObject object(Uid uid) {
        Properties account = read(uid);
        ConnectorObjectBuilder object = new ConnectorObjectBuilder().setUid(uid).setName(account.getProperty(Name.NAME));
        for (String attribute : account.stringPropertyNames()) {
            if (!attribute.startsWith("__")) {
                object.addAttribute(attribute, Arrays.asList(account.getProperty(attribute).split(",")));
            }
        }
        return object.build();
    }

    /** Sets (replace) or adds the values of the attributes on the account. */
    private static Properties put(Properties account, Set<Attribute> attributes, boolean replace) {
        for (Attribute attribute : attributes) {
            if (!attribute.getName().startsWith("__CURRENT")) {
                // The TreeSet sorts the values and drops duplicates; for example, replacing groups
                // with b, a, a stores "a,b".
                Set<String> values = new TreeSet<String>(strings(attribute));
                if (!replace) {
                    values.addAll(Arrays.asList(account.getProperty(attribute.getName(), "").split(",")));
                }
                // Drops the empty string that an absent property splits into, along with any empty
                // value passed in.
                values.remove("");
                account.setProperty(attribute.getName(), String.join(",", values));
            }
        }
        return account;
    }

    private static List<String> strings(Attribute attribute) {
        List<String> values = new ArrayList<String>();
        // A null value list counts as no values, so replacing with null stores an empty property.
        for (Object value : attribute.getValue() == null ? new ArrayList<Object>() : attribute.getValue()) {
            // String.valueOf turns each value into text, so a null element is stored as "null".
            values.add(String.valueOf(value));
        }
        return values;
    }

    private Path file(String name) {
        return Path.of(config.getFolder(), name + ".properties");
    }

    /**
     * Any IOException, a missing file included, is reported as an unknown account Uid, whatever
     * object class was asked for.
     */
    private Properties read(Uid uid) {
        Properties account = new Properties();
        try (Reader in = Files.newBufferedReader(file(uid.getUidValue()))) {
            account.load(in);
        } catch (IOException e) {
            throw new UnknownUidException(uid, ObjectClass.ACCOUNT);
        }
        return account;
    }

    /**
     * Creates or overwrites the file; an IOException is rethrown unchecked as
     * IllegalStateException.
     */
    private void write(String name, Properties account) {
        try (Writer out = Files.newBufferedWriter(file(name))) {
            account.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
