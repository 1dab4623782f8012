/*
 * Creates, updates, soft-deletes and finds application instances with direct SQL on APP_INSTANCE,
 * OBJ and SVR through one-parameter helper queries. An add resolves the object and IT resource by
 * key or name and rejects a duplicate name regardless of case. It then inserts the row, refreshes
 * the catalog and reads the instance back by its new key. Update and delete look the instance up
 * by key outside their try blocks, so a missing one raises ApplicationInstanceNotFoundException
 * before any write; other errors become GenericAppInstanceServiceException.
 */
package oracle.iam.provisioning.impl;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.ApplicationInstanceUtil;
import oracle.iam.provisioning.vo.ApplicationInstance;

/**
 * Application instances: the rows of APP_INSTANCE, each a resource object (OBJECT_KEY) on an IT
 * resource (ITRESOURCE_KEY), read with their account and child forms. A deleted instance is only
 * marked (APP_INSTANCE_IS_SOFT_DELETE); the post-delete task removes its accounts and its row.
 */
public class ApplicationInstanceServiceImpl implements ApplicationInstanceService {

    private static final String CLASS_NAME = ApplicationInstanceServiceImpl.class.getName();

    public ApplicationInstance addApplicationInstance(ApplicationInstance appInstance)
            throws AccessDeniedException, GenericAppInstanceServiceException {
        String name = appInstance.getApplicationInstanceName();
        // A null or blank name is rejected before any query, with the field name appInstanceName
        // as detail.
        if (name == null || name.trim().isEmpty()) {
            throw failure("addApplicationInstance", "appInstanceName", null);
        }
        try {
            // Each key is used as given when its row exists, otherwise found by name; objectKey 0
            // with objectName set falls back to the name lookup.
            long objectKey = resolve("select obj_key from obj where obj_key = ?", "select obj_key from obj where obj_name = ?",
                appInstance.getObjectKey(), appInstance.getObjectName());
            long itResourceKey = resolve("select svr_key from svr where svr_key = ?",
                "select svr_key from svr where svr_name = ?", appInstance.getItResourceKey(), appInstance.getItResourceName());
            // When both are unresolved the detail names objectKey, because it is tested first.
            if (objectKey <= 0 || itResourceKey <= 0) {
                throw failure("addApplicationInstance", objectKey <= 0 ? "objectKey" : "itResourceKey", null);
            }
            // Uniqueness ignores case: with "Foo" stored, adding "FOO" fails with the name as
            // detail.
            if (query("select app_instance_key from app_instance where upper(app_instance_name) = upper(?)", name)
                    .getRowCount() > 0) {
                throw failure("addApplicationInstance", name, null);
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), "insert into app_instance (app_instance_key, app_instance_name,"
                + " app_instance_display_name, app_instance_description, app_instance_type, object_key, itresource_key,"
                + " app_instance_parent_key, app_instance_is_soft_delete) values (?, ?, ?, ?, ?, ?, ?, ?, '0')");
            // Index 1 goes to setPrimaryKey instead of a caller value; the final lookup uses
            // getGeneratedPrimaryKey.
            ps.setPrimaryKey(1, "app_instance_key");
            ps.setString(2, name);
            // A missing display name defaults to the instance name; the statement itself sets the
            // soft-delete flag to '0'.
            ps.setString(3, appInstance.getDisplayName() == null ? name : appInstance.getDisplayName());
            ps.setString(4, appInstance.getDescription());
            ps.setString(5, typeOf(appInstance));
            ps.setLong(6, objectKey);
            ps.setLong(7, itResourceKey);
            // A null or blank parent stores NULL; an unknown parent name fails the add before the
            // insert runs.
            setParent(ps, 8, appInstance.getParentApplicationInstanceName());
            ps.executeUpdate();
            // The harvest runs after the row is written, so a harvest error still reaches the
            // caller as the generic failure.
            harvestApplicationInstances();
            return findApplicationInstanceByKey(ps.getGeneratedPrimaryKey());
        } catch (GenericAppInstanceServiceException e) {
            throw e;
        } catch (Exception e) {
            throw failure("addApplicationInstance", e.getMessage(), e);
        }
    }

    /**
     * Changes the names, description and parent of the instance; its object and IT resource stay.
     */
    public ApplicationInstance updateApplicationInstance(ApplicationInstance appInstance)
            throws ApplicationInstanceNotFoundException, AccessDeniedException, GenericAppInstanceServiceException {
        ApplicationInstance current = findApplicationInstanceByKey(appInstance.getApplicationInstanceKey());
        try {
            // Null fields in the argument keep the stored values, so callers may send only what
            // changes.
            String name = appInstance.getApplicationInstanceName() == null ? current.getApplicationInstanceName()
                : appInstance.getApplicationInstanceName();
            // A case-only rename such as foo to Foo skips the check, which would otherwise find
            // this same row.
            if (!name.equalsIgnoreCase(current.getApplicationInstanceName())
                && query("select app_instance_key from app_instance where upper(app_instance_name) = upper(?)", name)
                    .getRowCount() > 0) {
                throw failure("updateApplicationInstance", name, null);
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), "update app_instance set app_instance_name = ?,"
                + " app_instance_display_name = ?, app_instance_description = ?, app_instance_parent_key = ?"
                + " where app_instance_key = ?");
            ps.setString(1, name);
            ps.setString(2, appInstance.getDisplayName() == null ? current.getDisplayName() : appInstance.getDisplayName());
            ps.setString(3, appInstance.getDescription() == null ? current.getDescription() : appInstance.getDescription());
            // An unset parent name keeps the stored parent; the instances found carry no parent name.
            String parent = appInstance.getParentApplicationInstanceName();
            if (parent == null) {
                // The self join yields the stored parent's name so setParent can turn it back into
                // a key; no parent means no row and null.
                tcDataSet stored = query("select p.app_instance_name from app_instance c, app_instance p"
                    + " where c.app_instance_key = ? and p.app_instance_key = c.app_instance_parent_key",
                    current.getApplicationInstanceKey());
                parent = stored.getRowCount() == 0 ? null : stored.getString("app_instance_name");
            }
            setParent(ps, 4, parent);
            ps.setLong(5, current.getApplicationInstanceKey());
            ps.executeUpdate();
            // Re-read so the caller gets the stored state, not the argument.
            return findApplicationInstanceByKey(current.getApplicationInstanceKey());
        } catch (GenericAppInstanceServiceException e) {
            throw e;
        } catch (Exception e) {
            throw failure("updateApplicationInstance", e.getMessage(), e);
        }
    }

    public void deleteApplicationInstance(long appInstanceKey)
            throws ApplicationInstanceNotFoundException, AccessDeniedException, GenericAppInstanceServiceException {
        // The row is kept and only flagged '1'; the lookup first ensures an unknown key fails
        // before the update.
        findApplicationInstanceByKey(appInstanceKey);
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(),
                "update app_instance set app_instance_is_soft_delete = '1' where app_instance_key = ?");
            ps.setLong(1, appInstanceKey);
            ps.executeUpdate();
            harvestApplicationInstances();
        } catch (Exception e) {
            throw failure("deleteApplicationInstance", e.getMessage(), e);
        }
    }

    /**
     * Brings the new application instances into the catalog and marks the items of deleted ones deleted.
     */
    private static void harvestApplicationInstances() {
        // Incremental harvest restricted to application instance entities.
        Platform.getService(HarvestCatalog.class).harvestCatalogData(Mode.INCREMENTAL, null,
            new OIMType[] {OIMType.ApplicationInstance});
    }

    public List<ApplicationInstance> findApplicationInstance(SearchCriteria criteria, HashMap<String, Object> configParams)
            throws AccessDeniedException, GenericAppInstanceServiceException {
        // Delegates unchanged; configParams may be null, as findOne passes.
        return ApplicationInstanceUtil.findAppInstances(criteria, configParams);
    }

    public ApplicationInstance findApplicationInstanceByName(String appInstanceName)
            throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException {
        return findOne(new SearchCriteria("appInstanceName", appInstanceName, SearchCriteria.Operator.EQUAL), appInstanceName);
    }

    public ApplicationInstance findApplicationInstanceByKey(long appInstanceKey)
            throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException {
        return findOne(new SearchCriteria("appInstanceKey", appInstanceKey, SearchCriteria.Operator.EQUAL), appInstanceKey);
    }

    /**
     * With several matches the first returned is used; error data is the class name and the
     * searched name or key.
     */
    private ApplicationInstance findOne(SearchCriteria criteria, Serializable id)
            throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException {
        List<ApplicationInstance> found = ApplicationInstanceUtil.findAppInstances(criteria, null);
        if (found.isEmpty()) {
            Serializable[] params = { CLASS_NAME, id };
            throw new ApplicationInstanceNotFoundException("IAM-4067006", LRB.DEFAULT.getString("IAM-4067006", params),
                params);
        }
        return found.get(0);
    }

    /**
     * DISCONNECTED for a disconnected instance, else the type of an instance that provisions
     * through its process (OIM).
     */
    private static String typeOf(ApplicationInstance appInstance) {
        // Any type other than Disconnected, including null, is stored as the OIM type id.
        return appInstance.getType() == ApplicationInstance.TYPE.Disconnected
            ? ProvisioningConstants.ApplicationInstanceType.DISCONNECTED.getId()
            : ProvisioningConstants.ApplicationInstanceType.OIM.getId();
    }

    private static void setParent(PreparedStatementUtil ps, int index, String parentName) throws Exception {
        // Unlike the uniqueness check, this lookup compares names exactly: parent "foo" does not
        // find a stored "Foo" and fails with the name as detail.
        if (parentName == null || parentName.trim().isEmpty()) {
            ps.setNull(index, java.sql.Types.NUMERIC);
            return;
        }
        tcDataSet ds = query("select app_instance_key from app_instance where app_instance_name = ?", parentName);
        if (ds.getRowCount() == 0) {
            throw failure("parentApplicationInstanceName", parentName, null);
        }
        // query already positioned the data set on its first row.
        ps.setLong(index, ds.getLong("app_instance_key"));
    }

    /**
     * The key itself when a row has it, else the key of the row named name; 0 when neither.
     */
    private static long resolve(String byKey, String byName, long key, String name) throws Exception {
        // A key of 0 or less skips the key query; the name lookup reads column 0, the single key
        // column both callers select.
        if (key > 0 && query(byKey, key).getRowCount() > 0) {
            return key;
        }
        if (name != null) {
            tcDataSet ds = query(byName, name);
            if (ds.getRowCount() > 0) {
                return ds.getLong(0);
            }
        }
        // 0 tells the caller neither worked; addApplicationInstance tests it with <= 0.
        return 0;
    }

    private static tcDataSet query(String sql, Object value) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), sql);
        // Only a Long binds as a number; any other value, an Integer included, binds as its
        // String.valueOf text.
        if (value instanceof Long) {
            ps.setLong(1, (Long) value);
        } else {
            ps.setString(1, String.valueOf(value));
        }
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        // Positioning on the first row lets callers read columns directly; an empty set is
        // returned as is and must be checked with getRowCount.
        if (ds.getRowCount() > 0) {
            ds.goToRow(0);
        }
        return ds;
    }

    /**
     * Detail is a field name, an instance name or an exception message, depending on the caller;
     * cause is null for validation failures.
     */
    private static GenericAppInstanceServiceException failure(String method, String detail, Throwable cause) {
        Serializable[] params = { CLASS_NAME + "/" + method, detail };
        return new GenericAppInstanceServiceException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params,
            cause);
    }
}
