/*
 * Sends notifications built from stored templates and manages those templates and their per-locale
 * texts. The three notify methods turn their events into a map from e-mail address to locale and
 * all go through send. send picks the template row, resolves the parameters, groups recipients by
 * the text that text() chooses for them, merges each text with payload and merge, and hands one
 * payload per locale group to each provider. Template changes fetch the row through managed,
 * reject stale callers with checkNotStale, and bump LASTUPDATED with touch. All database access
 * runs through query, update and nextValue, whose SQLException becomes NotificationException; the
 * public methods rewrap it into the types they declare. The Velocity engine and the event map are
 * static and built lazily once, inside synchronized methods.
 */
package oracle.iam.notification.impl;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.exception.EventException;
import oracle.iam.notification.exception.InvalidSearchOptionException;
import oracle.iam.notification.exception.LastModifyDateNotSetException;
import oracle.iam.notification.exception.MultipleTemplateException;
import oracle.iam.notification.exception.NotificationException;
import oracle.iam.notification.exception.NotificationManagementException;
import oracle.iam.notification.exception.NotificationProviderException;
import oracle.iam.notification.exception.ProviderNotFoundException;
import oracle.iam.notification.exception.TemplateAlreadyExistsException;
import oracle.iam.notification.exception.TemplateNotFoundException;
import oracle.iam.notification.exception.UserDetailsNotFoundException;
import oracle.iam.notification.provider.EmailPayload;
import oracle.iam.notification.provider.NotificationProvider;
import oracle.iam.notification.provider.NotificationProviderFactory;
import oracle.iam.notification.vo.BulkNotificationEvent;
import oracle.iam.notification.vo.EventXMLObject;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.notification.vo.NotificationTemplate;
import oracle.iam.notification.vo.SearchResult;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.platform.pluginframework.MetadataDocuments;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The notification service. A notification is built from a template of NOTIFICATIONTEMPLATE,
 * found by the event's template name (else by its event name), in the text of LOCALTEMPLATE for
 * each recipient's locale (else the template's en_US text, else any). The event's parameters
 * replace the template's $names (the template language is Velocity's), and the message goes out
 * through the configured notification providers (NotificationProviderFactory): to the e-mail
 * addresses of the users named, of the members of the roles named, or to the addresses given.
 * The locale attributes of a template are named after the columns of LOCALTEMPLATE: subject,
 * shortMessage, longMessage, contentType and encoding.
 * The events are those of the metadata documents "notification-events": an event names the class
 * that resolves its data (a NotificationEventResolver) and the data it offers templates. A
 * notification of an event with a resolver is filled with the data the resolver makes of the
 * parameters; else with the parameters.
 */
public class NotificationServiceImpl implements NotificationService {

    /**
     * text() prefers this text when neither the recipient's locale nor its language has one; it is
     * compared case-sensitively there, unlike the other locale checks.
     */
    static final String DEFAULT_LOCALE = "en_US";

    /**
     * These three queries select the same columns, so templateRow, managed and template() can use
     * the row map they return in the same way.
     */
    private static final String TEMPLATE_BY_NAME = "SELECT ID, TEMPLATENAME, DESCRIPTION, EVENTNAME, LASTUPDATED FROM NOTIFICATIONTEMPLATE WHERE TEMPLATENAME=?";
    private static final String TEMPLATE_BY_EVENT = "SELECT ID, TEMPLATENAME, DESCRIPTION, EVENTNAME, LASTUPDATED FROM NOTIFICATIONTEMPLATE WHERE EVENTNAME=?";
    private static final String TEMPLATE_BY_KEY = "SELECT ID, TEMPLATENAME, DESCRIPTION, EVENTNAME, LASTUPDATED FROM NOTIFICATIONTEMPLATE WHERE ID=?";
    /**
     * Fetches every text of a template; the choice among them is made in Java by text() or
     * localeText, not in SQL.
     */
    private static final String TEXTS = "SELECT ID, LOCALE, SUBJECT, SHORTMESSAGE, LONGMESSAGE, CONTENTTYPE, ENCODING, LASTUPDATED FROM LOCALTEMPLATE WHERE TEMPLATEID=?";
    /**
     * Matches the login without regard to case; if several rows match, addUser uses only the
     * first.
     */
    private static final String USER_BY_LOGIN = "SELECT USR_KEY, USR_EMAIL, USR_LOCALE FROM USR WHERE UPPER(USR_LOGIN)=UPPER(?)";
    private static final String USER_BY_KEY = "SELECT USR_KEY, USR_EMAIL, USR_LOCALE FROM USR WHERE USR_KEY=?";
    /**
     * Joins role, membership and user, giving one row per member of the named role.
     */
    private static final String ROLE_MEMBERS = "SELECT USR.USR_KEY, USR.USR_EMAIL, USR.USR_LOCALE FROM USR, USG, UGP"
        + " WHERE UGP.UGP_NAME=? AND USG.UGP_KEY=UGP.UGP_KEY AND USR.USR_KEY=USG.USR_KEY";
    /**
     * The order matters: addTemplate(NotificationTemplate) and addLocale use positions 0 to 4 to
     * match the INSERT's column order. modify upper-cases each name to get its column, for example
     * "shortMessage" becomes SHORTMESSAGE.
     */
    private static final String[] TEXT_ATTRIBUTES = {"subject", "shortMessage", "longMessage", "contentType", "encoding"};

    /**
     * Stays null until the first merge; engine() sets it under the class lock.
     */
    private static VelocityEngine velocity;

    /** The notification events by name, read once from their metadata documents. */
    private static Map<String, EventXMLObject> events;

    /** Template attribute -> column of NOTIFICATIONTEMPLATE, for searches. */
    private static final Map<String, String> TEMPLATE_COLUMNS = new LinkedHashMap<String, String>();
    static {
        // Insertion order is kept, so search sets result attributes in this order. column()
        // accepts only these keys, so only these column names are spliced into the SQL text that
        // search and where build.
        TEMPLATE_COLUMNS.put("id", "ID");
        TEMPLATE_COLUMNS.put("templateName", "TEMPLATENAME");
        TEMPLATE_COLUMNS.put("description", "DESCRIPTION");
        TEMPLATE_COLUMNS.put("eventType", "EVENTNAME");
        TEMPLATE_COLUMNS.put("lastModifiedDate", "LASTUPDATED");
    }

    // ---------------------------------------------------------------- sending

    public boolean notify(NotificationEvent event) throws TemplateNotFoundException, MultipleTemplateException,
            UserDetailsNotFoundException, NotificationException {
        // A null provider means every configured provider. User ids are looked up as logins and
        // user keys by key, while the cc and bcc entries are used as addresses with no lookup.
        return send(null, event.getTemplateName(), event.getEventId(), event.getSender(), event.getParams(),
                    recipients(BulkNotificationEvent.Type.USER_LOGIN, event.getUserIds(), event.getUserKeys()),
                    list(event.getCcEmailIds()), list(event.getBccEmailIds()));
    }

    /**
     * The provider is looked up before the template or the recipients, so an unknown name fails
     * without any database work.
     */
    public boolean notify(NotificationEvent event, String notificationProviderName)
            throws TemplateNotFoundException, MultipleTemplateException, UserDetailsNotFoundException,
            NotificationException, ProviderNotFoundException {
        NotificationProvider provider = NotificationProviderFactory.getInstance().getNotificationProviderByName(notificationProviderName);
        if (provider == null) {
            throw new ProviderNotFoundException(notificationProviderName);
        }
        return send(provider, event.getTemplateName(), event.getEventId(), event.getSender(), event.getParams(),
                    recipients(BulkNotificationEvent.Type.USER_LOGIN, event.getUserIds(), event.getUserKeys()),
                    list(event.getCcEmailIds()), list(event.getBccEmailIds()));
    }

    /**
     * No event name is passed, so the template is found by the event's template name, and the
     * event used for resolving comes from the template row's EVENTNAME. The cc and bcc ids use the
     * same info type as the to ids, so role names expand to member addresses, and their locales
     * are dropped.
     */
    public boolean notify(BulkNotificationEvent event) throws TemplateNotFoundException, MultipleTemplateException,
            UserDetailsNotFoundException, NotificationException {
        return send(null, event.getTemplateName(), null, event.getSender(), event.getParams(),
                    recipients(event.getInfoType(), event.getToIds(), null),
                    addresses(event.getInfoType(), event.getCcIds()), addresses(event.getInfoType(), event.getBccIds()));
    }

    /**
     * Sends the template to the recipients (address -> locale), through the provider or, when
     * none is named, through every configured one.
     */
    private boolean send(NotificationProvider provider, String templateName, String eventName, String sender,
                         Map<String, Object> params, Map<String, String> recipients, List<String> cc, List<String> bcc)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationException {
        // Looks the template up by name when one is given, else by event name. templateRow fails
        // on zero rows and on more than one.
        Map<String, Object> template = templateRow(templateName != null ? TEMPLATE_BY_NAME : TEMPLATE_BY_EVENT,
                                                   templateName != null ? templateName : eventName);
        // Uses the caller's event name when there is one, else the template's EVENTNAME, so a
        // notification sent by template name still gets its event's resolver.
        params = resolved(eventName != null ? eventName : (String) template.get("EVENTNAME"), params);
        // The texts are read once and reused both for grouping and for building each payload.
        List<Map<String, Object>> texts = query(TEXTS, template.get("ID"));
        Map<String, List<String>> byLocale = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, String> recipient : recipients.entrySet()) {
            // A recipient's locale is null for plain addresses. text() returns null only when no
            // text has a non-null LOCALE, and then the whole send fails before anything is sent.
            Map<String, Object> text = text(texts, recipient.getValue());
            if (text == null) {
                throw new TemplateNotFoundException(String.valueOf(template.get("TEMPLATENAME")));
            }
            // Groups by the chosen text's LOCALE, not the recipient's. With texts en_US and fr_FR,
            // recipients with fr_CA, de_DE and null locales give fr_FR:[a] and en_US:[b, c]; the
            // map keeps the order in which groups are first seen.
            String locale = (String) text.get("LOCALE");
            if (!byLocale.containsKey(locale)) {
                byLocale.put(locale, new ArrayList<String>());
            }
            byLocale.get(locale).add(recipient.getKey());
        }
        // The named provider is used alone; otherwise every provider the factory holds is used.
        List<NotificationProvider> providers = new ArrayList<NotificationProvider>();
        if (provider != null) {
            providers.add(provider);
        } else {
            providers.addAll(NotificationProviderFactory.getInstance().getNotificationProviders().values());
        }
        // No provider, or no recipient at all (for example a role whose members have no e-mail
        // address), is treated as a failure, not as a no-op.
        if (providers.isEmpty() || byLocale.isEmpty()) {
            throw new NotificationException(String.valueOf(template.get("TEMPLATENAME")));
        }
        // Without a sender, the user of the current context sends.
        if (sender == null) {
            sender = ContextManager.getOIMUser();
        }
        // Only the first locale group's payload carries cc and bcc, so the copies go out once
        // rather than once per locale; later groups get empty lists.
        boolean first = true;
        for (Map.Entry<String, List<String>> group : byLocale.entrySet()) {
            // Calls text() again with the group's own LOCALE, which matches exactly and returns
            // the first text with that locale.
            EmailPayload payload = payload(text(texts, group.getKey()), params, group.getValue(),
                                           first ? cc : new ArrayList<String>(), first ? bcc : new ArrayList<String>());
            first = false;
            // Every payload goes to every provider. setSender comes before each send because the
            // same provider object serves every group.
            for (NotificationProvider p : providers) {
                try {
                    p.setSender(sender);
                    p.sendNotification(payload);
                } catch (RuntimeException e) {
                    // Any RuntimeException from a provider stops the whole send, and groups
                    // already sent stay sent. The loop walks to the innermost cause for the
                    // message, and it stops if a cause names itself.
                    Throwable cause = e;
                    while (cause.getCause() != null && cause.getCause() != cause) {
                        cause = cause.getCause();
                    }
                    throw new NotificationException(cause.getMessage());
                }
            }
        }
        // Reaching this point always means success; every failure is reported by an exception.
        return true;
    }

    /**
     * The data of the event's notification: what its resolver makes of the parameters, or the
     * parameters when the event has no resolver.
     */
    static Map<String, Object> resolved(String eventName, Map<String, Object> params) throws NotificationException {
        // An unknown event name, or an event without a resolver, returns the parameters unchanged,
        // which may be null.
        EventXMLObject event = eventName == null ? null : events().get(eventName);
        if (event == null || event.getResolver() == null) {
            return params;
        }
        try {
            // The resolver gets an empty map instead of null. Any exception it throws becomes a
            // NotificationException carrying the resolver's class name and the exception text.
            return resolver(event).getReplacedData(eventName, params == null ? new HashMap<String, Object>() : params);
        } catch (Exception e) {
            throw new NotificationException(event.getResolver() + ": " + e);
        }
    }

    private static NotificationEventResolver resolver(EventXMLObject event) throws Exception {
        // A new instance is made on each call, so the class needs a no-argument constructor that
        // can be reached by reflection.
        return (NotificationEventResolver) Class.forName(event.getResolver()).getDeclaredConstructor().newInstance();
    }

    /**
     * The message of one template text: the parameters replace its $names.
     */
    static EmailPayload payload(Map<String, Object> text, Map<String, Object> params, List<String> to, List<String> cc,
                                List<String> bcc) throws NotificationException {
        String contentType = (String) text.get("CONTENTTYPE");
        // The check ignores case, so "text/HTML; charset=UTF-8" counts as HTML; a null content
        // type means plain text.
        boolean html = contentType != null && contentType.toLowerCase().contains("html");
        EmailPayload payload = new EmailPayload(to, cc, bcc, null, html, (String) text.get("ENCODING"));
        // Only the subject and the long message are merged; SHORTMESSAGE is not used here.
        payload.setSubject(merge((String) text.get("SUBJECT"), params));
        payload.setLongMessage(merge((String) text.get("LONGMESSAGE"), params));
        return payload;
    }

    static String merge(String template, Map<String, Object> params) throws NotificationException {
        // A missing column stays null rather than becoming an empty string.
        if (template == null) {
            return null;
        }
        VelocityContext context = new VelocityContext();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each parameter becomes a Velocity variable under its own key, so a template's
                // $userName needs the key "userName".
                context.put(param.getKey(), param.getValue());
            }
        }
        StringWriter out = new StringWriter();
        try {
            // Velocity's parse and method errors arrive as runtime exceptions and become
            // NotificationException; "notification" is the name Velocity gives this template in
            // its messages.
            engine().evaluate(context, out, "notification", template);
        } catch (RuntimeException e) {
            throw new NotificationException(e.getMessage());
        }
        return out.toString();
    }

    /**
     * velocity is assigned only after init() succeeds, so a failed init leaves it null and the
     * next call tries again. NullLogChute turns off Velocity's own logging.
     */
    private static synchronized VelocityEngine engine() {
        if (velocity == null) {
            VelocityEngine engine = new VelocityEngine();
            engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, "org.apache.velocity.runtime.log.NullLogChute");
            engine.init();
            velocity = engine;
        }
        return velocity;
    }

    /**
     * The text for the locale: the locale's own, else its language's, else en_US, else the first.
     */
    static Map<String, Object> text(List<Map<String, Object>> texts, String locale) {
        Map<String, Object> language = null;
        Map<String, Object> fallback = null;
        for (Map<String, Object> text : texts) {
            String textLocale = (String) text.get("LOCALE");
            // Texts without a LOCALE are never chosen, not even as the last fallback.
            if (textLocale == null) {
                continue;
            }
            // Case is ignored, so "FR_fr" matches "fr_FR". A null locale matches nothing here and
            // skips the language check too.
            if (textLocale.equalsIgnoreCase(locale)) {
                return text;
            }
            // Compares the part before the first '_': "fr_CA" and "fr_FR" both give "fr". Only the
            // first such text is kept.
            if (language == null && locale != null && textLocale.split("_")[0].equalsIgnoreCase(locale.split("_")[0])) {
                language = text;
            }
            // The fallback becomes the en_US text when there is one (a later en_US row replaces an
            // earlier one); otherwise it stays the first text that has a locale.
            if (textLocale.equals(DEFAULT_LOCALE) || fallback == null) {
                fallback = text;
            }
        }
        // Returns null only when no text has a non-null LOCALE.
        return language != null ? language : fallback;
    }

    /**
     * The e-mail addresses of the recipients with their locales.
     */
    private Map<String, String> recipients(BulkNotificationEvent.Type type, String[] ids, String[] userKeys)
            throws UserDetailsNotFoundException, NotificationException {
        // Keyed by address, so an address named twice is kept once with the locale put last, in
        // the order of first appearance.
        Map<String, String> recipients = new LinkedHashMap<String, String>();
        if (ids != null) {
            for (String id : ids) {
                if (type == BulkNotificationEvent.Type.EMAIL) {
                    // Plain addresses get a null locale and so receive the fallback text.
                    recipients.put(id, null);
                } else if (type == BulkNotificationEvent.Type.ROLE_NAME) {
                    // Members without an e-mail address are skipped, and a role with no members
                    // adds nothing without raising an error.
                    for (Map<String, Object> user : query(ROLE_MEMBERS, id)) {
                        if (user.get("USR_EMAIL") != null) {
                            recipients.put((String) user.get("USR_EMAIL"), (String) user.get("USR_LOCALE"));
                        }
                    }
                } else {
                    // Every other type, USER_LOGIN and a null type included, is treated as a
                    // login; a user who is missing or has no e-mail fails the whole call.
                    addUser(recipients, USER_BY_LOGIN, id);
                }
            }
        }
        if (userKeys != null) {
            for (String key : userKeys) {
                // Keys are parsed with Long.valueOf, so a non-numeric key throws
                // NumberFormatException out of notify.
                addUser(recipients, USER_BY_KEY, Long.valueOf(key));
            }
        }
        return recipients;
    }

    private void addUser(Map<String, String> recipients, String sql, Object id)
            throws UserDetailsNotFoundException, NotificationException {
        List<Map<String, Object>> users = query(sql, id);
        // Only the first row is used, whether or not the query returned more.
        if (users.isEmpty() || users.get(0).get("USR_EMAIL") == null) {
            throw new UserDetailsNotFoundException(String.valueOf(id));
        }
        recipients.put((String) users.get(0).get("USR_EMAIL"), (String) users.get(0).get("USR_LOCALE"));
    }

    private List<String> addresses(BulkNotificationEvent.Type type, String[] ids)
            throws UserDetailsNotFoundException, NotificationException {
        // Reuses recipients() and keeps only the addresses, since cc and bcc receive the text of
        // the first locale group.
        return new ArrayList<String>(recipients(type, ids, null).keySet());
    }

    private static List<String> list(String[] values) {
        // Copies the values into a list that can be changed; null gives an empty list.
        return values == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values));
    }

    // ---------------------------------------------------------------- templates

    public long addTemplate(String templateName, String templateType, String description, boolean isDefaultTemplate)
            throws TemplateAlreadyExistsException, NotificationManagementException {
        try {
            // Uniqueness is checked by TEMPLATENAME only. templateType is stored as EVENTNAME, and
            // DATALEVEL is always 0.
            if (!query(TEMPLATE_BY_NAME, templateName).isEmpty()) {
                throw new TemplateAlreadyExistsException(templateName);
            }
            // The key is taken from the sequence before the insert so that it can be returned.
            long key = nextValue("NOTIFICATIONTEMPLATE_SEQ");
            // Creation and last-update columns are all set to the current time and the current
            // user's key, which is null when the context has none.
            update("INSERT INTO NOTIFICATIONTEMPLATE (ID, TEMPLATENAME, DESCRIPTION, EVENTNAME, DATALEVEL, LASTUPDATED,"
                   + " LASTUSER, CREATIONDATE, CREATEUSER) VALUES (?, ?, ?, ?, 0, ?, ?, ?, ?)",
                   key, templateName, description, templateType, now(), userKey(), now(), userKey());
            return key;
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    /**
     * Adds the template with the text of its locale, when it names one.
     */
    public long addTemplate(NotificationTemplate template) throws NotificationManagementException {
        try {
            // Rewraps TemplateAlreadyExistsException as NotificationManagementException, because
            // this overload declares only the latter.
            long key = addTemplate(template.getTemplateName(), template.getEventType(), template.getDescription(), false);
            if (template.getLocale() != null) {
                HashMap<String, Object> text = new HashMap<String, Object>();
                text.put(TEXT_ATTRIBUTES[0], template.getSubject());
                text.put(TEXT_ATTRIBUTES[1], template.getShortMessage());
                text.put(TEXT_ATTRIBUTES[2], template.getLongMessage());
                text.put(TEXT_ATTRIBUTES[3], template.getContentType());
                text.put(TEXT_ATTRIBUTES[4], template.getEncoding());
                // Reads the new row back by its key so that addLocale gets the row map with its
                // ID. The text map uses the same attribute names as addLocaleToTemplate callers.
                addLocale(managed(TEMPLATE_BY_KEY, key), template.getLocale(), text);
            }
            return key;
        } catch (TemplateAlreadyExistsException | TemplateNotFoundException | MultipleTemplateException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    public long addLocaleToTemplate(String templateName, Locale locale, HashMap<String, Object> localeAttributes)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException {
        // Locale.toString() gives forms such as "fr_FR", the form that text() and localeText
        // compare against.
        return addLocale(managed(TEMPLATE_BY_NAME, templateName), locale.toString(), localeAttributes);
    }

    public long addLocaleToTemplate(long templateKey, Locale locale, HashMap<String, Object> localeAttributes)
            throws TemplateNotFoundException, NotificationManagementException {
        try {
            return addLocale(managed(TEMPLATE_BY_KEY, templateKey), locale.toString(), localeAttributes);
        } catch (MultipleTemplateException e) {
            // This overload does not declare MultipleTemplateException, so it is rewrapped here.
            throw new NotificationManagementException(e.getMessage());
        }
    }

    private long addLocale(Map<String, Object> template, String locale, Map<String, Object> attributes)
            throws NotificationManagementException {
        try {
            long key = nextValue("LOCALTEMPLATE_SEQ");
            // Attributes missing from the map are stored as null columns. No existing text of the
            // same locale is looked for first.
            update("INSERT INTO LOCALTEMPLATE (ID, LOCALE, SUBJECT, SHORTMESSAGE, LONGMESSAGE, CONTENTTYPE, ENCODING,"
                   + " LASTUPDATED, LASTUSER, CREATIONDATE, CREATEUSER, TEMPLATEID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                   key, locale, attributes.get(TEXT_ATTRIBUTES[0]), attributes.get(TEXT_ATTRIBUTES[1]),
                   attributes.get(TEXT_ATTRIBUTES[2]), attributes.get(TEXT_ATTRIBUTES[3]), attributes.get(TEXT_ATTRIBUTES[4]),
                   now(), userKey(), now(), userKey(), template.get("ID"));
            // Bumps the template's LASTUPDATED, so a caller still holding the older date is
            // rejected by checkNotStale.
            touch(template.get("ID"));
            return key;
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    public long modifyTemplate(long templateKey, HashMap<String, Object> templateObject, Locale locale, Date lastModifiedDate)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException,
            LastModifyDateNotSetException, StaleDataException {
        return modify(managed(TEMPLATE_BY_KEY, templateKey), templateObject, locale, lastModifiedDate);
    }

    public long modifyTemplate(String templateName, HashMap<String, Object> templateObject, Locale locale, Date lastModifiedDate)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException,
            LastModifyDateNotSetException, StaleDataException {
        return modify(managed(TEMPLATE_BY_NAME, templateName), templateObject, locale, lastModifiedDate);
    }

    private long modify(Map<String, Object> template, Map<String, Object> attributes, Locale locale, Date lastModified)
            throws TemplateNotFoundException, NotificationManagementException, LastModifyDateNotSetException, StaleDataException {
        // Runs before any read or write; because locale changes also bump LASTUPDATED, a change to
        // any locale makes earlier dates stale.
        checkNotStale(template, lastModified);
        try {
            // Requires a text for exactly this locale, with no fallback; otherwise it throws
            // TemplateNotFoundException.
            Map<String, Object> text = localeText(template, locale);
            StringBuilder set = new StringBuilder("UPDATE LOCALTEMPLATE SET LASTUPDATED=?, LASTUSER=?");
            List<Object> values = new ArrayList<Object>(Arrays.asList(now(), userKey()));
            // Sets only the attributes present; a key present with a null value clears its column.
            // {subject: "Hi", description: "d"} gives "UPDATE LOCALTEMPLATE SET LASTUPDATED=?,
            // LASTUSER=?, SUBJECT=? WHERE ID=?" with [now, user, "Hi", textId].
            for (String name : TEXT_ATTRIBUTES) {
                if (attributes.containsKey(name)) {
                    set.append(", ").append(name.toUpperCase()).append("=?");
                    values.add(attributes.get(name));
                }
            }
            // The text's ID goes last to match the final placeholder of the WHERE clause.
            values.add(text.get("ID"));
            update(set.append(" WHERE ID=?").toString(), values.toArray());
            // The description belongs to NOTIFICATIONTEMPLATE, not to a locale text, so it is
            // updated there.
            if (attributes.containsKey("description")) {
                update("UPDATE NOTIFICATIONTEMPLATE SET DESCRIPTION=? WHERE ID=?", attributes.get("description"), template.get("ID"));
            }
            touch(template.get("ID"));
            // Returns the template's key, whereas removeLocale returns the key of the text it
            // removed.
            return ((Number) template.get("ID")).longValue();
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    public long deleteTemplate(long templateKey, Date lastModifiedDate) throws TemplateNotFoundException,
            NotificationManagementException, LastModifyDateNotSetException, StaleDataException, MultipleTemplateException {
        return delete(managed(TEMPLATE_BY_KEY, templateKey), lastModifiedDate);
    }

    public long deleteTemplate(String templateName, Date lastModifiedDate) throws TemplateNotFoundException,
            MultipleTemplateException, NotificationManagementException, LastModifyDateNotSetException, StaleDataException {
        return delete(managed(TEMPLATE_BY_NAME, templateName), lastModifiedDate);
    }

    private long delete(Map<String, Object> template, Date lastModified)
            throws NotificationManagementException, LastModifyDateNotSetException, StaleDataException {
        checkNotStale(template, lastModified);
        try {
            // The texts are removed first, so no LOCALTEMPLATE row is left pointing at a removed
            // template id.
            update("DELETE FROM LOCALTEMPLATE WHERE TEMPLATEID=?", template.get("ID"));
            update("DELETE FROM NOTIFICATIONTEMPLATE WHERE ID=?", template.get("ID"));
            return ((Number) template.get("ID")).longValue();
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    public long removeLocalefromTemplate(long templateKey, Locale locale, Date lastModifiedDate)
            throws TemplateNotFoundException, NotificationManagementException, MultipleTemplateException,
            LastModifyDateNotSetException, StaleDataException {
        return removeLocale(managed(TEMPLATE_BY_KEY, templateKey), locale, lastModifiedDate);
    }

    public long removeLocalefromTemplate(String templateName, Locale locale, Date lastModifiedDate)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException,
            LastModifyDateNotSetException, StaleDataException {
        return removeLocale(managed(TEMPLATE_BY_NAME, templateName), locale, lastModifiedDate);
    }

    private long removeLocale(Map<String, Object> template, Locale locale, Date lastModified)
            throws TemplateNotFoundException, NotificationManagementException, LastModifyDateNotSetException, StaleDataException {
        checkNotStale(template, lastModified);
        try {
            Map<String, Object> text = localeText(template, locale);
            update("DELETE FROM LOCALTEMPLATE WHERE ID=?", text.get("ID"));
            touch(template.get("ID"));
            // Returns the key of the removed text, not the template's key.
            return ((Number) text.get("ID")).longValue();
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    /**
     * The template with its text for the locale (the locale's own, else its language's, else
     * en_US, else any) and the locales it has texts for.
     */
    public NotificationTemplate lookupTemplate(long templateKey, Locale locale)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException {
        return template(managed(TEMPLATE_BY_KEY, templateKey), locale);
    }

    public NotificationTemplate lookupTemplate(String templateName, Locale locale)
            throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException {
        return template(managed(TEMPLATE_BY_NAME, templateName), locale);
    }

    private NotificationTemplate template(Map<String, Object> row, Locale locale) throws NotificationManagementException {
        NotificationTemplate template = new NotificationTemplate();
        template.setId(((Number) row.get("ID")).longValue());
        template.setTemplateName((String) row.get("TEMPLATENAME"));
        template.setDescription((String) row.get("DESCRIPTION"));
        template.setEventType((String) row.get("EVENTNAME"));
        // The row's LASTUPDATED is returned to the caller, who passes it back to modify or delete
        // for the staleness check.
        template.setLastModifiedDate((Timestamp) row.get("LASTUPDATED"));
        try {
            List<Map<String, Object>> texts = query(TEXTS, row.get("ID"));
            for (Map<String, Object> text : texts) {
                // Lists the locale of every text, including a null locale if a row has none.
                template.getAvailableLocales().add((String) text.get("LOCALE"));
            }
            // With a null locale the choice falls to the en_US text, else the first; without any
            // text, the locale fields stay unset.
            Map<String, Object> text = text(texts, locale == null ? null : locale.toString());
            if (text != null) {
                template.setLocale((String) text.get("LOCALE"));
                template.setSubject((String) text.get("SUBJECT"));
                template.setShortMessage((String) text.get("SHORTMESSAGE"));
                template.setLongMessage((String) text.get("LONGMESSAGE"));
                template.setContentType((String) text.get("CONTENTTYPE"));
                template.setEncoding((String) text.get("ENCODING"));
            }
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
        return template;
    }

    /**
     * The templates that meet the criteria, by name, from row startIndex (0 first) on, at most
     * pageSize of them (all when pageSize is not positive).
     */
    public List<SearchResult> searchTemplate(SearchCriteria searchCriteria, long startIndex, long pageSize)
            throws InvalidSearchOptionException {
        HashMap<String, Object> options = new HashMap<String, Object>();
        // Turns the 0-based startIndex into a 1-based, inclusive STARTROW and ENDROW: startIndex
        // 20 and pageSize 10 give rows 21 to 30.
        options.put(IdentityStore.STARTROW, startIndex + 1);
        if (pageSize > 0) {
            options.put(IdentityStore.ENDROW, startIndex + pageSize);
        }
        options.put(IdentityStore.SORTEDBY, "templateName");
        return search(searchCriteria, null, options, null);
    }

    /**
     * The templates that meet the criteria and have the values of the extension attributes, with
     * the attributes asked for (all when none is named). The options are the rows from STARTROW
     * to ENDROW (from 1), the attribute SORTEDBY and SORTORDER (ascending unless it starts with
     * "DESC"). The criteria's attributes are those of SearchResult; the operators EQUAL (with "*"
     * as wildcard), NOT_EQUAL, CONTAINS, BEGINS_WITH, ENDS_WITH, AND, OR and NOT.
     */
    public List<SearchResult> search(SearchCriteria searchCriteria, Set<String> resultAttributes,
                                     HashMap<String, Object> searchOptions, Map<String, Object> extnAttributes)
            throws InvalidSearchOptionException {
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT * FROM NOTIFICATIONTEMPLATE WHERE ")
            .append(searchCriteria == null ? "1=1" : where(searchCriteria, args));
        if (extnAttributes != null) {
            for (Map.Entry<String, Object> attribute : extnAttributes.entrySet()) {
                // Extension attributes must be keys of TEMPLATE_COLUMNS and are compared by
                // equality.
                sql.append(" AND ").append(column(attribute.getKey())).append(" = ?");
                args.add(attribute.getValue());
            }
        }
        Map<String, Object> options = searchOptions == null ? new HashMap<String, Object>() : searchOptions;
        Object sortBy = options.get(IdentityStore.SORTEDBY);
        Object order = options.get(IdentityStore.SORTORDER);
        // Sorts by ID when no attribute is named. An unknown sort attribute throws
        // InvalidSearchOptionException.
        sql.append(" ORDER BY ").append(sortBy == null ? "ID" : column(sortBy.toString()))
           .append(order != null && order.toString().toUpperCase().startsWith("DESC") ? " DESC" : " ASC");
        // The option is read through toString(), so a non-numeric value throws
        // NumberFormatException rather than InvalidSearchOptionException.
        long first = options.get(IdentityStore.STARTROW) == null ? 1 : Long.parseLong(options.get(IdentityStore.STARTROW).toString());
        if (options.get(IdentityStore.ENDROW) != null) {
            // STARTROW 21 and ENDROW 30 give OFFSET 20 and FETCH NEXT 10. An ENDROW below STARTROW
            // fetches 0 rows, and a STARTROW of 0 or less gives OFFSET 0.
            sql.append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
            args.add(Math.max(first - 1, 0));
            args.add(Math.max(Long.parseLong(options.get(IdentityStore.ENDROW).toString()) - first + 1, 0));
        } else {
            // Without ENDROW, every row from the offset on is returned.
            sql.append(" OFFSET ? ROWS");
            args.add(Math.max(first - 1, 0));
        }
        List<SearchResult> results = new ArrayList<SearchResult>();
        try {
            for (Map<String, Object> row : query(sql.toString(), args.toArray())) {
                SearchResult result = new SearchResult();
                for (Map.Entry<String, String> attribute : TEMPLATE_COLUMNS.entrySet()) {
                    // A null or empty attribute set returns all five attributes; requested names
                    // that are not keys of TEMPLATE_COLUMNS are ignored.
                    if (resultAttributes == null || resultAttributes.isEmpty() || resultAttributes.contains(attribute.getKey())) {
                        result.setAttribute(attribute.getKey(), row.get(attribute.getValue()));
                    }
                }
                results.add(result);
            }
        } catch (NotificationException e) {
            // Database failures are reported as InvalidSearchOptionException, the only checked
            // type this method declares.
            throw new InvalidSearchOptionException(e.getMessage());
        }
        return results;
    }

    private static String column(String attribute) throws InvalidSearchOptionException {
        // The lookup is case-sensitive: "templateName" is found, "TemplateName" is not.
        String column = TEMPLATE_COLUMNS.get(attribute);
        if (column == null) {
            throw new InvalidSearchOptionException(attribute);
        }
        return column;
    }

    private static String where(SearchCriteria criteria, List<Object> args) throws InvalidSearchOptionException {
        SearchCriteria.Operator op = criteria.getOperator();
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR) {
            // Builds the left side before the right, so the arguments line up with the
            // placeholders. (templateName EQUAL "Reset*") AND (eventType NOT_EQUAL "X") gives
            // "(TEMPLATENAME LIKE ? AND EVENTNAME <> ?)" with ["Reset%", "X"].
            return "(" + where((SearchCriteria) first, args) + " " + op.name() + " " + where((SearchCriteria) second, args) + ")";
        }
        if (op == SearchCriteria.Operator.NOT) {
            return "(NOT " + where((SearchCriteria) first, args) + ")";
        }
        // The first argument names the attribute and goes through String.valueOf before the
        // lookup.
        String column = column(String.valueOf(first));
        switch (op) {
        case EQUAL:
            // Each '*' becomes '%'. A '%' or '_' already in the value also acts as a LIKE
            // wildcard, here and in the three LIKE cases below.
            if (second instanceof String && ((String) second).indexOf('*') >= 0) {
                args.add(((String) second).replace('*', '%'));
                return column + " LIKE ?";
            }
            args.add(second);
            return column + " = ?";
        case NOT_EQUAL:
            args.add(second);
            return column + " <> ?";
        case CONTAINS:
            args.add("%" + second + "%");
            return column + " LIKE ?";
        case BEGINS_WITH:
            args.add(second + "%");
            return column + " LIKE ?";
        case ENDS_WITH:
            args.add("%" + second);
            return column + " LIKE ?";
        // Every other operator is rejected.
        default:
            throw new InvalidSearchOptionException(op.name());
        }
    }

    public List<SearchResult> search(SearchCriteria searchCriteria, Set<String> resultAttributes,
                                     HashMap<String, Object> searchOptions) throws InvalidSearchOptionException {
        return search(searchCriteria, resultAttributes, searchOptions, null);
    }

    // ---------------------------------------------------------------- events and providers

    /** The events that templates are defined for. */
    public List<String> getEventList() {
        List<String> events = new ArrayList<String>();
        try {
            // Lists the distinct event names found in NOTIFICATIONTEMPLATE, not those of the
            // metadata documents.
            for (Map<String, Object> row : query("SELECT DISTINCT EVENTNAME FROM NOTIFICATIONTEMPLATE WHERE EVENTNAME IS NOT NULL")) {
                events.add((String) row.get("EVENTNAME"));
            }
        } catch (NotificationException e) {
            // The method declares no checked exception, so a database failure is thrown unchecked.
            throw new IllegalStateException(e.getMessage());
        }
        return events;
    }

    /** The data the event offers its templates. */
    public List<NotificationAttribute> getStaticData(String eventName) throws EventException {
        // Returns a copy, so callers can change the list without touching the cached event.
        return new ArrayList<NotificationAttribute>(event(eventName).getStaticData());
    }

    /**
     * The data the event's resolver offers for the objects; the event's own data when it has no
     * resolver or the resolver offers none.
     */
    public List<NotificationAttribute> getAvailableData(String eventName, Map<String, Object> objs) throws EventException {
        EventXMLObject event = event(eventName);
        if (event.getResolver() != null) {
            try {
                // Makes a new resolver on every call. A null answer falls back to the event's
                // static data, and any failure becomes an EventException.
                List<NotificationAttribute> available = resolver(event).getAvailableData(eventName, objs);
                if (available != null) {
                    return available;
                }
            } catch (Exception e) {
                throw new EventException(event.getResolver() + ": " + e);
            }
        }
        return getStaticData(eventName);
    }

    public EventXMLObject getEventDetails(String eventName) throws EventException {
        return event(eventName);
    }

    private static EventXMLObject event(String eventName) throws EventException {
        // An unknown name throws EventException carrying that name.
        EventXMLObject event = events().get(eventName);
        if (event == null) {
            throw new EventException(eventName);
        }
        return event;
    }

    /**
     * The events of the metadata documents "notification-events": each element "event" with its
     * name, description and resolver, and the names of its "data" elements.
     */
    static synchronized Map<String, EventXMLObject> events() {
        // Loaded once; later changes to the documents are not seen. On any read or parse error the
        // field stays null, so the next call tries again.
        if (events == null) {
            Map<String, EventXMLObject> found = new HashMap<String, EventXMLObject>();
            try {
                for (URL url : MetadataDocuments.find("notification-events")) {
                    // try-with-resources closes each document's stream even when parsing fails.
                    try (InputStream in = url.openStream()) {
                        NodeList nodes = Platform.getDocumentBuilderFactory().newDocumentBuilder().parse(in)
                                                 .getElementsByTagName("event");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element element = (Element) nodes.item(i);
                            EventXMLObject event = new EventXMLObject();
                            event.setName(element.getAttribute("name"));
                            event.setDescription(element.getAttribute("description"));
                            // A null resolver marks an event without one, and resolved() then
                            // returns the parameters unchanged.
                            event.setResolver(element.hasAttribute("resolver") ? element.getAttribute("resolver") : null);
                            // getElementsByTagName finds "data" elements at any depth under the
                            // event.
                            NodeList data = element.getElementsByTagName("data");
                            for (int j = 0; j < data.getLength(); j++) {
                                event.getStaticData().add(new NotificationAttribute(((Element) data.item(j)).getAttribute("name")));
                            }
                            // An event name that appears again, in the same or a later document,
                            // replaces the earlier event.
                            found.put(event.getName(), event);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            // The field is set only after every document has been read, so callers never see a
            // partly filled map.
            events = found;
        }
        return events;
    }

    public Set<String> getListedNotificationProviders() {
        return NotificationProviderFactory.getInstance().getListedNotificationProviders();
    }

    // ---------------------------------------------------------------- data access

    private Map<String, Object> templateRow(String sql, Object id) throws TemplateNotFoundException,
            MultipleTemplateException, NotificationException {
        List<Map<String, Object>> rows = query(sql, id);
        // The id or name is the message of both exceptions.
        if (rows.isEmpty()) {
            throw new TemplateNotFoundException(String.valueOf(id));
        }
        if (rows.size() > 1) {
            throw new MultipleTemplateException(String.valueOf(id));
        }
        return rows.get(0);
    }

    private Map<String, Object> managed(String sql, Object id) throws TemplateNotFoundException,
            MultipleTemplateException, NotificationManagementException {
        try {
            // Passes TemplateNotFoundException and MultipleTemplateException through and turns
            // only database failures into NotificationManagementException.
            return templateRow(sql, id);
        } catch (TemplateNotFoundException | MultipleTemplateException e) {
            throw e;
        } catch (NotificationException e) {
            throw new NotificationManagementException(e.getMessage());
        }
    }

    private Map<String, Object> localeText(Map<String, Object> template, Locale locale)
            throws TemplateNotFoundException, NotificationException {
        for (Map<String, Object> text : query(TEXTS, template.get("ID"))) {
            // The match ignores case but must be the whole locale string; unlike text(), there is
            // no language or default fallback.
            if (locale.toString().equalsIgnoreCase((String) text.get("LOCALE"))) {
                return text;
            }
        }
        throw new TemplateNotFoundException(template.get("TEMPLATENAME") + " " + locale);
    }

    private static void checkNotStale(Map<String, Object> template, Date lastModified)
            throws LastModifyDateNotSetException, StaleDataException {
        // The caller must pass the last-modified date it read. The data is stale only when
        // LASTUPDATED is strictly later: a stored 1000 ms against a caller's 900 ms fails, while
        // equal times pass. A template without LASTUPDATED is never stale.
        if (lastModified == null) {
            throw new LastModifyDateNotSetException(String.valueOf(template.get("TEMPLATENAME")));
        }
        Timestamp updated = (Timestamp) template.get("LASTUPDATED");
        if (updated != null && updated.getTime() > lastModified.getTime()) {
            throw new StaleDataException(String.valueOf(template.get("TEMPLATENAME")));
        }
    }

    private void touch(Object templateKey) throws NotificationException {
        // Every change to a template or its texts calls this, which keeps checkNotStale
        // meaningful.
        update("UPDATE NOTIFICATIONTEMPLATE SET LASTUPDATED=?, LASTUSER=? WHERE ID=?", now(), userKey(), templateKey);
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static Object userKey() {
        Object key = ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        // The key in the context is turned into a Long through toString(); without a key the
        // result is null.
        return key == null ? null : Long.valueOf(key.toString());
    }

    static List<Map<String, Object>> query(String sql, Object... params) throws NotificationException {
        try {
            // Only SQLException is converted; any other failure passes through unchanged.
            return IdentityStore.rows(true, sql, params);
        } catch (SQLException e) {
            throw new NotificationException(e.getMessage());
        }
    }

    private static int update(String sql, Object... params) throws NotificationException {
        try {
            return IdentityStore.execute(sql, params);
        } catch (SQLException e) {
            throw new NotificationException(e.getMessage());
        }
    }

    private static long nextValue(String sequence) throws NotificationException {
        // Reads the sequence's next value from DUAL and takes the first column of the first row,
        // whatever its name. Only the constant sequence names used in this class are spliced in.
        return ((Number) query("SELECT " + sequence + ".NEXTVAL FROM DUAL").get(0).values().iterator().next()).longValue();
    }
}
