/*
 * Static lookups for the notification code, reading the user table, the metadata repository and
 * the platform configuration. The methods share no state besides the two constants, so they can be
 * called in any order. Database and repository failures are rethrown as unchecked
 * SuperRuntimeException with the original cause attached.
 */
package oracle.iam.notification.impl.util;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.config.BPELConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

import org.w3c.dom.Document;

/**
 * Lookups the notification code shares.
 */
public class NotificationUtil {

    /**
     * UPPER on both sides makes the login match case-insensitive, so "jdoe" finds a row stored as
     * "JDOE".
     */
    private static final String USER_PREFERENCES = "SELECT USR_KEY, USR_EMAIL FROM USR WHERE UPPER(USR_LOGIN)=UPPER(?)";
    private static final String NOTIFICATION_ROOT = "/metadata/iam-features-notification";

    /**
     * The user's details by their ContextManager.USERDETAILS keys; empty when the user is unknown.
     */
    public static Map<String, Object> getUserPreferences(String userLogin) {
        Map<String, Object> preferences = new HashMap<String, Object>();
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(XLDatabase.getInstance(), USER_PREFERENCES);
            statement.setString(1, userLogin);
            statement.execute();
            tcDataSet user = statement.getDataSet();
            // Only the first row is read, so if several logins differ only by case, the database's
            // row order decides which one is returned.
            if (!user.isEmpty()) {
                user.goToRow(0);
                preferences.put(ContextManager.USERDETAILS.KEY.getKey(), user.getString("USR_KEY"));
                preferences.put(ContextManager.USERDETAILS.EMAIL.getKey(), user.getString("USR_EMAIL"));
            }
        } catch (Exception e) {
            // Checked failures from the statement are turned unchecked, so callers never get a
            // partly filled map.
            throw new SuperRuntimeException(e.getMessage(), e);
        }
        return preferences;
    }

    /**
     * The bean definition documents stored under the notification root of the metadata repository.
     */
    public static List<Document> getProviderDefinitionsFromMDS() {
        List<Document> documents = new ArrayList<Document>();
        MDSInstance mdsInstance = Platform.getMDSInstance();
        // The session is used only to load each matched document's content, and it reads committed
        // data.
        MDSSession mdsSession = mdsInstance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
        QueryItem tag = new QueryItem("http://www.springframework.org/schema/beans", "beans");
        ElementCondition elementCondition = ConditionFactory.createElementCondition(tag);
        // The "%" pattern selects documents by name under NOTIFICATION_ROOT.
        NameCondition nameCondition = ConditionFactory.createNameCondition(NOTIFICATION_ROOT, "%", true);
        // Joining the conditions with and keeps only documents under the root whose element is a
        // Spring "beans" element.
        DocumentQuery query = QueryFactory.createDocumentQuery(mdsInstance, nameCondition.and(elementCondition));
        Iterator<DocumentResult> results = query.execute();
        while (results.hasNext()) {
            DocumentResult result = results.next();
            try {
                MetadataObject mdsObject = mdsSession.getMetadataObject(result.getMOName().getMDSReference().getMOReference());
                documents.add(mdsObject.getDocument());
            } catch (Exception e) {
                // A single unreadable document aborts the whole call, and documents collected so
                // far are not returned.
                throw new SuperRuntimeException("Metadata not found for " + result.getAbsoluteName(), e);
            }
        }
        return documents;
    }

    /**
     * Whether the workflow server is in use: its settings (BPELConfig) say where to reach it.
     */
    public static boolean getWorkflowEnabled() {
        BPELConfig bpelConfig = Platform.getConfiguration().getBPELConfig();
        // Either URL alone is enough, but a value made only of spaces, such as "  ", counts as
        // unset through isSet.
        return bpelConfig != null && (isSet(bpelConfig.getRmiUrl()) || isSet(bpelConfig.getSoapUrl()));
    }

    private static boolean isSet(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static Throwable getRootCause(Throwable throwable) {
        Throwable cause = throwable;
        // The walk stops at a throwable with no cause, or at one whose cause is itself, which
        // would otherwise loop forever.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
