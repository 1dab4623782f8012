package oracle.iam.platform.context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The contexts of the work a thread does. A context is pushed when work starts (a service call,
 * a scheduled job, an event handler, a restored orchestration) and popped when it ends; a pushed
 * context runs for the user of the context beneath it until it sets its own. Values are set on
 * the current context; wrapContext gives the current context as text that loadWrappedContext
 * restores, on this thread or another.
 */
public class ContextManager {

    /** What a context was started for. */
    public enum ContextTypes {
        ADMIN,
        POLICY,
        ACCESSPOLICY
    }

    /** Keys of the logged-in user's details (see getUserPreference). */
    public enum USERDETAILS {
        KEY,
        HASHKEY,
        EMAIL,
        LOCALE,
        TIMEZONE;

        public String getKey() {
            return name();
        }
    }

    /** Value name of the user the work is done for. */
    public static final String OIMUSER = "OIMUSER";

    /** Value name of the signed-in (JAAS) user. */
    public static final String JAASUSER = "JAASUSER";

    /** The user of work that nobody signed in for. */
    public static final String ANONYMOUSUSER = "anonymous";

    /**
     * One stack per thread: each Context links to its parent, and CURRENT holds the top. Threads
     * never share it; work moves across threads through wrapContext and loadWrappedContext.
     */
    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<Context>();

    private ContextManager() {
    }

    public static Context getContext() {
        return CURRENT.get();
    }

    public static void pushContext(String key, ContextTypes type, String description) {
        // The current context becomes the parent of the new one. On a thread with no context, this
        // starts a stack with no parent.
        CURRENT.set(new Context(type, key, description, CURRENT.get()));
    }

    public static void popContext() {
        Context current = CURRENT.get();
        // Popping with no context does nothing, and popping the last context leaves the thread
        // with none. Every push needs its pop, or the context stays on the thread after the work
        // ends.
        if (current != null) {
            CURRENT.set(current.parent);
        }
    }

    public static ContextTypes getContextType() {
        Context current = CURRENT.get();
        return current == null ? null : current.type;
    }

    public static String getContextKey() {
        Context current = CURRENT.get();
        return current == null ? null : current.key;
    }

    // ------------------------------------------------------------------ values

    /**
     * The value set under key on the current context, unwrapped, or null.
     */
    public static Object getValue(String key) {
        return getValue(key, false);
    }

    /**
     * As getValue(key); with searchOuter the contexts beneath the current one are searched too,
     * the nearest first.
     */
    public static Object getValue(String key, boolean searchOuter) {
        // Without searchOuter the loop stops after the current context. A name set to a null value
        // counts as absent, and the search goes on beneath.
        for (Context c = CURRENT.get(); c != null; c = searchOuter ? c.parent : null) {
            ContextAware value = c.values.get(key);
            if (value != null) {
                return value.getObjectValue();
            }
        }
        return null;
    }

    public static void setValue(String key, ContextAware value) {
        setValue(key, value, false);
    }

    /**
     * Sets a value on the current context. A name already set there is replaced only when
     * replace is true; otherwise DuplicateContextValueException is thrown.
     */
    public static void setValue(String key, ContextAware value, boolean replace) {
        Context current = CURRENT.get();
        if (current == null) {
            throw new NoContextException("No context to set " + key + " in");
        }
        // Replacing must be asked for, so setting a name twice in one context fails instead of
        // overwriting. Values in the contexts beneath are never checked or changed.
        if (!replace && current.values.containsKey(key)) {
            throw new DuplicateContextValueException("Context value " + key + " is already set");
        }
        current.values.put(key, value);
    }

    public static HashMap<String, ContextAware> getAllValuesFromCurrentContext() {
        Context current = CURRENT.get();
        // Returns a copy, so changing it leaves the context as it is. With no context this gives
        // an empty map, not an error.
        return current == null ? new HashMap<String, ContextAware>() : new HashMap<String, ContextAware>(current.values);
    }

    public static void setAllValuesInCurrentContext(HashMap<String, ContextAware> values) {
        Context current = CURRENT.get();
        if (current == null) {
            throw new NoContextException("No context to set values in");
        }
        // Replaces every value: names missing from the map are dropped, and null clears them all.
        current.values.clear();
        if (values != null) {
            current.values.putAll(values);
        }
    }

    // ------------------------------------------------------------------ user

    private static Object nearest(String key) {
        // Searches outward, so a pushed context runs for the user beneath it until it sets its
        // own.
        return getValue(key, true);
    }

    /**
     * The user the current work is done for, or null when the thread has no context.
     */
    public static String getOIMUser() {
        // Also null when no context on the stack has OIMUSER set.
        Object user = nearest(OIMUSER);
        return user == null ? null : user.toString();
    }

    public static void setOIMUser(String user) {
        // Replace is true, so the user can be changed within one context without
        // DuplicateContextValueException.
        setValue(OIMUSER, new ContextAwareString(user), true);
    }

    public static void setJAASUser(String user) {
        setValue(JAASUSER, new ContextAwareString(user), true);
    }

    /**
     * Sets the details (see USERDETAILS) of the user the current context runs for.
     */
    public static void setUserDetails(Map details) {
        Context current = CURRENT.get();
        if (current == null) {
            throw new NoContextException("No context to set user details in");
        }
        // Details are replaced, not merged. Keys go through String.valueOf, so a null key is
        // stored as "null". A null or empty map leaves no details here, and lookups then fall to
        // the context beneath.
        current.userDetails.clear();
        if (details != null) {
            for (Object e : details.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                current.userDetails.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    /**
     * A detail of the user the work runs for (key is a USERDETAILS key), from the nearest context
     * that has user details; null when there is none.
     */
    public static Object getUserPreference(String key) {
        for (Context c = CURRENT.get(); c != null; c = c.parent) {
            // The first context with any details decides. A key that context lacks gives null,
            // even when a context beneath holds it.
            if (!c.userDetails.isEmpty()) {
                return c.userDetails.get(key);
            }
        }
        return null;
    }

    /**
     * The key (usr_key) of the logged-in user.
     */
    public static String getLoggedInUserId() {
        Object key = getUserPreference(USERDETAILS.KEY.getKey());
        return key == null ? null : key.toString();
    }

    /**
     * The logged-in user's locale, else the server's.
     */
    public static Locale getResolvedLocale() {
        Object locale = getUserPreference(USERDETAILS.LOCALE.getKey());
        // A detail is a Locale when it was set locally, but a String after loadWrappedContext,
        // which stores text.
        if (locale instanceof Locale) {
            return (Locale) locale;
        }
        if (locale != null && locale.toString().length() > 0) {
            // "en_US" becomes the tag "en-US". An empty string falls through to the server
            // default.
            return Locale.forLanguageTag(locale.toString().replace('_', '-'));
        }
        return Locale.getDefault();
    }

    /**
     * Marks the current context so that the work in it runs with administrator rights, until
     * getAndResetRunAsAdmin.
     */
    public static void runAsAdmin() {
        Context current = CURRENT.get();
        if (current == null) {
            throw new NoContextException("No context to run as administrator in");
        }
        // Only this context is marked; contexts pushed over it start unmarked.
        current.runAsAdmin = true;
    }

    public static boolean getAndResetRunAsAdmin() {
        Context current = CURRENT.get();
        if (current == null) {
            return false;
        }
        // Reads and clears in one step, so each mark is seen by one caller only.
        boolean was = current.runAsAdmin;
        current.runAsAdmin = false;
        return was;
    }

    // ------------------------------------------------------------------ wrapping

    /**
     * The current context as text: its type, key, values (with the user of the work) and user
     * details. Null when the thread has no context.
     */
    public static String wrapContext() {
        Context current = CURRENT.get();
        if (current == null) {
            return null;
        }
        Document doc = ContextXml.newDocument();
        Element root = doc.createElement("Context");
        doc.appendChild(root);
        if (current.type != null) {
            root.setAttribute("type", current.type.name());
        }
        if (current.key != null) {
            root.setAttribute("key", current.key);
        }
        if (current.description != null) {
            root.setAttribute("description", current.description);
        }
        // Works on a copy, so the user names added below leave the context itself untouched.
        HashMap<String, ContextAware> values = new HashMap<String, ContextAware>(current.values);
        // The users may have been set in a context beneath this one. They are copied in so that
        // the restored context, which has no stack beneath it, runs for the same users.
        for (String userKey : new String[] {OIMUSER, JAASUSER}) {
            Object user = nearest(userKey);
            if (!values.containsKey(userKey) && user != null) {
                values.put(userKey, new ContextAwareString(user.toString()));
            }
        }
        for (Map.Entry<String, ContextAware> e : values.entrySet()) {
            ContextXml.writeValue(root, e.getKey(), e.getValue());
        }
        // Only the nearest context that has details is written, as getUserPreference reads them.
        // Null details are skipped.
        for (Context c = current; c != null; c = c.parent) {
            if (!c.userDetails.isEmpty()) {
                for (Map.Entry<String, Object> e : c.userDetails.entrySet()) {
                    if (e.getValue() != null) {
                        Element d = doc.createElement("UserDetail");
                        d.setAttribute("name", e.getKey());
                        // A Locale is written as its language tag and a TimeZone as its ID. Every
                        // detail is read back as a String.
                        d.setTextContent(e.getValue() instanceof Locale ? ((Locale) e.getValue()).toLanguageTag()
                                         : e.getValue() instanceof java.util.TimeZone ? ((java.util.TimeZone) e.getValue()).getID()
                                         : e.getValue().toString());
                        root.appendChild(d);
                    }
                }
                break;
            }
        }
        return ContextXml.toString(doc);
    }

    /**
     * Pushes the context that wrapContext gave (an empty one for null).
     */
    public static void loadWrappedContext(String wrapped) {
        loadWrappedContext(wrapped, true);
    }

    /**
     * Restores a wrapped context: pushed as a new context, or, without push, in place of the
     * current one.
     */
    public static void loadWrappedContext(String wrapped, boolean push) {
        ContextTypes type = null;
        String key = null;
        String description = null;
        Element root = null;
        // Null or blank text gives an empty context with no type, key, values or details.
        if (wrapped != null && wrapped.trim().length() > 0) {
            root = ContextXml.parse(wrapped).getDocumentElement();
            // A type name that ContextTypes lacks makes valueOf throw IllegalArgumentException.
            type = root.hasAttribute("type") ? ContextTypes.valueOf(root.getAttribute("type")) : null;
            key = root.hasAttribute("key") ? root.getAttribute("key") : null;
            description = root.hasAttribute("description") ? root.getAttribute("description") : null;
        }
        Context under = CURRENT.get();
        // Without push, the restored context takes the current one's parent and so replaces it.
        // With no current context, both forms push onto an empty stack.
        if (!push && under != null) {
            under = under.parent;
        }
        // The restored context starts without the runAsAdmin mark, since that mark is never
        // wrapped.
        Context c = new Context(type, key, description, under);
        if (root != null) {
            ContextXml.readValues(root, c.values);
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "UserDetail".equals(ContextXml.nameOf(n))) {
                    c.userDetails.put(((Element) n).getAttribute("name"), n.getTextContent());
                }
            }
        }
        CURRENT.set(c);
    }
}
