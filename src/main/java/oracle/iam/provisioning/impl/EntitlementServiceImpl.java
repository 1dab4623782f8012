/*
 * Manages entitlement rows in ENT_LIST with direct SQL through PreparedStatementUtil.
 * addEntitlement checks in a fixed order that the code is given, that each referenced record
 * exists and that the entitlement is new. It then inserts the row and reads it back through
 * findEntitlement. updateEntitlement reads the current row first and fills in whatever the caller
 * left empty. The bulk methods call the single ones for each item, collect failures as text and
 * report them together in one BulkException at the end.
 */
package oracle.iam.provisioning.impl;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningConstants.EntitlementSearchAttribute;
import oracle.iam.provisioning.exception.BulkException;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.LookupValueNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.EntitlementUtil;
import oracle.iam.provisioning.vo.Entitlement;

/**
 * The entitlements (ENT_LIST): each a value (code) of a field (SDC_KEY) of a child form (SDK_KEY)
 * of a resource object (OBJ_KEY) on an IT resource (SVR_KEY), usually a lookup value (LKV_KEY).
 */
public class EntitlementServiceImpl implements EntitlementService {

    /**
     * Prefixes the method name in failure parameters, as in "<class>/addEntitlement".
     */
    private static final String CLASS_NAME = EntitlementServiceImpl.class.getName();

    /** The code of this service's failures; no other code of the program names them. */
    private static final String CODE = "IAM-4067001";

    /** Search attributes of entitlements and their columns. */
    private static final Map<String, String> FIELD_MAP = new HashMap<String, String>();

    static {
        FIELD_MAP.put(EntitlementSearchAttribute.ENTITLEMENT_KEY.getId(), "ENT_LIST.ENT_LIST_KEY");
        FIELD_MAP.put(EntitlementSearchAttribute.ENTITLEMENT_CODE.getId(), "ENT_LIST.ENT_CODE");
        FIELD_MAP.put(EntitlementSearchAttribute.ENTITLEMENT_VALUE.getId(), "ENT_LIST.ENT_VALUE");
        FIELD_MAP.put(EntitlementSearchAttribute.ENTITLEMENT_DISPLAYNAME.getId(), "ENT_LIST.ENT_DISPLAY_NAME");
        FIELD_MAP.put(EntitlementSearchAttribute.ENTITLEMENT_DESCRIPTION.getId(), "ENT_LIST.ENT_DESCRIPTION");
        FIELD_MAP.put(EntitlementSearchAttribute.OBJ_KEY.getId(), "ENT_LIST.OBJ_KEY");
        FIELD_MAP.put(EntitlementSearchAttribute.ITRES_KEY.getId(), "ENT_LIST.SVR_KEY");
        FIELD_MAP.put(EntitlementSearchAttribute.FORMFIELD_KEY.getId(), "ENT_LIST.SDC_KEY");
        // The only search attribute whose column lies outside ENT_LIST.
        FIELD_MAP.put(EntitlementSearchAttribute.APPINST_NAME.getId(), "APP_INSTANCE.APP_INSTANCE_NAME");
    }

    public Entitlement addEntitlement(Entitlement entitlement) throws ITResourceNotFoundException, ObjectNotFoundException,
            DuplicateEntitlementException, GenericEntitlementServiceException, FormFieldNotFoundException,
            LookupValueNotFoundException, FormNotFoundException, AccessDeniedException {
        final String method = "addEntitlement";
        try {
            // A null, empty or blank code is refused before any database access.
            if (entitlement.getEntitlementCode() == null || entitlement.getEntitlementCode().trim().isEmpty()) {
                throw new GenericEntitlementServiceException(CODE, message(method, "entitlementCode"), params(method,
                    "entitlementCode"));
            }
            // Each reference is checked in turn, and the first missing one decides which exception
            // is thrown.
            if (!exists("select svr_key from svr where svr_key = ?", entitlement.getItResourceKey())) {
                throw new ITResourceNotFoundException(CODE, message(method, entitlement.getItResourceKey()), params(method,
                    entitlement.getItResourceKey()));
            }
            if (!exists("select obj_key from obj where obj_key = ?", entitlement.getObjectKey())) {
                throw new ObjectNotFoundException(CODE, message(method, entitlement.getObjectKey()), params(method,
                    entitlement.getObjectKey()));
            }
            if (!exists("select sdk_key from sdk where sdk_key = ?", entitlement.getFormKey())) {
                throw new FormNotFoundException(CODE, message(method, entitlement.getFormKey()), params(method,
                    entitlement.getFormKey()));
            }
            // The field must belong to the given form, not merely exist.
            if (!exists("select sdc_key from sdc where sdc_key = ? and sdk_key = ?", entitlement.getFormFieldKey(),
                entitlement.getFormKey())) {
                throw new FormFieldNotFoundException(CODE, message(method, entitlement.getFormFieldKey()), params(method,
                    entitlement.getFormFieldKey()));
            }
            // A lookup value key of 0 or less means none, and the check is skipped.
            if (entitlement.getLookupValueKey() > 0
                && !exists("select lkv_key from lkv where lkv_key = ?", entitlement.getLookupValueKey())) {
                throw new LookupValueNotFoundException(CODE, message(method, entitlement.getLookupValueKey()), params(method,
                    entitlement.getLookupValueKey()));
            }
            // A duplicate is the same code for the same IT resource, resource object and form
            // field. The form key is not part of this test.
            if (exists("select ent_list_key from ent_list where ent_code = ? and svr_key = ? and obj_key = ? and sdc_key = ?",
                entitlement.getEntitlementCode(), entitlement.getItResourceKey(), entitlement.getObjectKey(),
                entitlement.getFormFieldKey())) {
                throw new DuplicateEntitlementException(CODE, message(method, entitlement.getEntitlementCode()), params(method,
                    entitlement.getEntitlementCode()));
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), "insert into ent_list (ent_list_key, ent_code, ent_value, ent_display_name,"
                + " ent_description, svr_key, obj_key, sdk_key, sdc_key, lkv_key, ent_valid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // The key is generated for the ent_list_key column and read back after the insert.
            ps.setPrimaryKey(1, "ent_list_key");
            ps.setString(2, entitlement.getEntitlementCode());
            ps.setString(3, entitlement.getEntitlementValue());
            // With no display name, the value is shown instead.
            ps.setString(4, entitlement.getDisplayName() == null ? entitlement.getEntitlementValue()
                : entitlement.getDisplayName());
            ps.setString(5, entitlement.getDescription());
            ps.setLong(6, entitlement.getItResourceKey());
            ps.setLong(7, entitlement.getObjectKey());
            ps.setLong(8, entitlement.getFormKey());
            ps.setLong(9, entitlement.getFormFieldKey());
            if (entitlement.getLookupValueKey() > 0) {
                ps.setLong(10, entitlement.getLookupValueKey());
            } else {
                // Stored as NULL when there is no lookup value, matching the check above.
                ps.setNull(10, java.sql.Types.NUMERIC);
            }
            // A new entitlement always starts valid.
            ps.setString(11, "1");
            ps.executeUpdate();
            // Read back so the result holds the stored row, including its generated key.
            return findEntitlement(ps.getGeneratedPrimaryKey());
        } catch (ITResourceNotFoundException | ObjectNotFoundException | DuplicateEntitlementException
                 | GenericEntitlementServiceException | FormFieldNotFoundException | LookupValueNotFoundException
                 | FormNotFoundException e) {
            // These are passed through as they are. Only other errors, such as SQL failures, are
            // wrapped by failure.
            throw e;
        } catch (Exception e) {
            throw failure(method, e);
        }
    }

    public List addEntitlements(List entitlements) throws BulkException {
        List<Entitlement> added = new ArrayList<Entitlement>();
        List<String> failed = new ArrayList<String>();
        // Each item is tried on its own, so one failure does not stop the rest. Entries added
        // before or after a failure stay stored.
        for (Object entitlement : entitlements) {
            try {
                added.add(addEntitlement((Entitlement) entitlement));
            } catch (Exception e) {
                // Failures are recorded as "<code>: <message>".
                failed.add(((Entitlement) entitlement).getEntitlementCode() + ": " + e.getMessage());
            }
        }
        // Throws once, after all items, if any failed. In that case the list of added entitlements
        // is not returned.
        checkBulk("addEntitlements", failed);
        return added;
    }

    /**
     * False when there is no such entitlement; an entitlement still granted to an account stays.
     */
    public boolean deleteEntitlement(long entitlementId) throws GenericEntitlementServiceException, AccessDeniedException {
        try {
            // A missing entitlement is not an error here. deleteEntitlements records it as failed.
            if (!exists("select ent_list_key from ent_list where ent_list_key = ?", entitlementId)) {
                return false;
            }
            // Deletion is refused while any ent_assign row still refers to the entitlement.
            if (exists("select ent_assign_key from ent_assign where ent_list_key = ?", entitlementId)) {
                throw new GenericEntitlementServiceException(CODE, message("deleteEntitlement", entitlementId),
                    params("deleteEntitlement", entitlementId));
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), "delete from ent_list where ent_list_key = ?");
            ps.setLong(1, entitlementId);
            ps.executeUpdate();
            // False also when the delete touched no row.
            return ps.getRowsUpdated() > 0;
        } catch (GenericEntitlementServiceException e) {
            // Rethrown as is, so the catch-all below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            throw failure("deleteEntitlement", e);
        }
    }

    public void deleteEntitlements(long[] entitlementIds) throws BulkException {
        List<String> failed = new ArrayList<String>();
        for (long entitlementId : entitlementIds) {
            try {
                // A false result is recorded as the bare id, and an exception as "<id>:
                // <message>".
                if (!deleteEntitlement(entitlementId)) {
                    failed.add(String.valueOf(entitlementId));
                }
            } catch (Exception e) {
                failed.add(entitlementId + ": " + e.getMessage());
            }
        }
        checkBulk("deleteEntitlements", failed);
    }

    public Entitlement findEntitlement(long entitlementId) throws GenericEntitlementServiceException,
            EntitlementNotFoundException {
        List<Entitlement> found;
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // FIND_ENTITLEMENT takes the key as its single bind value.
            ps.setStatement(XLDatabase.getInstance(), EntitlementUtil.getQuery("FIND_ENTITLEMENT"));
            ps.setLong(1, entitlementId);
            ps.execute();
            found = EntitlementUtil.populateEntitlements(ps.getDataSet());
        } catch (Exception e) {
            throw failure("findEntitlement", e);
        }
        // The not-found check stands outside the try, so it is not wrapped as a generic failure.
        if (found.isEmpty()) {
            throw new EntitlementNotFoundException(CODE, message("findEntitlement", entitlementId), params("findEntitlement",
                entitlementId));
        }
        return found.get(0);
    }

    public Entitlement findEntitlement(long entitlementId, OperationContext entOperationContext)
            throws GenericEntitlementServiceException, EntitlementNotFoundException {
        // The operation context is not used, so the result is the same as without it.
        return findEntitlement(entitlementId);
    }

    /**
     * The entitlements the criteria select (all for null), with their application instances,
     * ordered by key; params may give the rows STARTROW to ENDROW.
     */
    public List findEntitlements(SearchCriteria entitlementsCriteria, HashMap params)
            throws GenericEntitlementServiceException {
        List<String> args = new ArrayList<String>();
        try {
            // The criteria clause is joined to the base query with AND and kept in parentheses, so
            // ORs inside it cannot widen the base conditions.
            String query = EntitlementUtil.getQuery("FIND_ENTITLEMENTS") + " AND ("
                + CommonUtil.buildSearchWhereClause(entitlementsCriteria, FIELD_MAP, args) + ") ORDER BY ENT_LIST.ENT_LIST_KEY";
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), query);
            for (int i = 0; i < args.size(); i++) {
                // Every collected value is bound as a string, in the order the clause builder
                // added them.
                ps.setString(i + 1, args.get(i));
            }
            Object start = params == null ? null : params.get("STARTROW");
            Object end = params == null ? null : params.get("ENDROW");
            // Paging applies only when both STARTROW and ENDROW are present. They must be Integer
            // values; otherwise the cast fails and is reported through failure.
            if (start != null && end != null) {
                ps.executePaginated((Integer) start, (Integer) end);
            } else {
                ps.execute();
            }
            return EntitlementUtil.populateEntitlements(ps.getDataSet());
        } catch (Exception e) {
            throw failure("findEntitlements", e);
        }
    }

    /**
     * Changes the code, value, display name, description, lookup value and validity of the
     * entitlement; where it belongs stays.
     */
    public Entitlement updateEntitlement(Entitlement entitlement) throws EntitlementNotFoundException,
            GenericEntitlementServiceException, AccessDeniedException {
        // Loaded first, so an unknown key fails with EntitlementNotFoundException, unwrapped,
        // before anything is written.
        Entitlement current = findEntitlement(entitlement.getEntitlementKey());
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(XLDatabase.getInstance(), "update ent_list set ent_code = ?, ent_value = ?, ent_display_name = ?,"
                + " ent_description = ?, lkv_key = ?, ent_valid = ? where ent_list_key = ?");
            // Null text fields keep their stored values. Example: an entitlement with only its
            // key, code "X" and valid false sets the code to "X" and ent_valid to "0". It keeps
            // the value, display name, description and lookup value.
            ps.setString(1, entitlement.getEntitlementCode() == null ? current.getEntitlementCode()
                : entitlement.getEntitlementCode());
            ps.setString(2, entitlement.getEntitlementValue() == null ? current.getEntitlementValue()
                : entitlement.getEntitlementValue());
            ps.setString(3, entitlement.getDisplayName() == null ? current.getDisplayName() : entitlement.getDisplayName());
            ps.setString(4, entitlement.getDescription() == null ? current.getDescription() : entitlement.getDescription());
            // A lookup key of 0 or less keeps the stored one. NULL is written only when neither
            // the argument nor the stored row has one.
            long lookupValueKey = entitlement.getLookupValueKey() > 0 ? entitlement.getLookupValueKey()
                : current.getLookupValueKey();
            if (lookupValueKey > 0) {
                ps.setLong(5, lookupValueKey);
            } else {
                ps.setNull(5, java.sql.Types.NUMERIC);
            }
            // Validity has no "not given" state, so it is always taken from the argument.
            ps.setString(6, entitlement.isValid() ? "1" : "0");
            // The key of the loaded row is the one used in the where clause.
            ps.setLong(7, current.getEntitlementKey());
            ps.executeUpdate();
        } catch (Exception e) {
            throw failure("updateEntitlement", e);
        }
        return findEntitlement(current.getEntitlementKey());
    }

    public List updateEntitlements(List entitlements) throws BulkException {
        List<Entitlement> updated = new ArrayList<Entitlement>();
        List<String> failed = new ArrayList<String>();
        for (Object entitlement : entitlements) {
            try {
                updated.add(updateEntitlement((Entitlement) entitlement));
            } catch (Exception e) {
                // Failures are recorded as "<key>: <message>", and the remaining items are still
                // tried.
                failed.add(((Entitlement) entitlement).getEntitlementKey() + ": " + e.getMessage());
            }
        }
        checkBulk("updateEntitlements", failed);
        return updated;
    }

    private static Serializable[] params(String method, Object detail) {
        // The detail is always turned into text, so numbers, messages and lists can all be passed.
        return new Serializable[] { CLASS_NAME + "/" + method, String.valueOf(detail) };
    }

    private static String message(String method, Object detail) {
        // Localized with CODE and the same parameters the exception carries.
        return LRB.DEFAULT.getString(CODE, params(method, detail));
    }

    private static GenericEntitlementServiceException failure(String method, Exception e) {
        // The cause's message serves as the detail, and the cause is kept on the exception.
        return new GenericEntitlementServiceException(CODE, message(method, e.getMessage()), params(method, e.getMessage()),
            e);
    }

    private static void checkBulk(String method, List<String> failed) throws BulkException {
        if (!failed.isEmpty()) {
            // The failed list's text, as in "[12, 15: message]", becomes the detail.
            throw new BulkException(CODE, message(method, failed), params(method, failed));
        }
    }

    private static boolean exists(String sql, Object... values) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), sql);
        for (int i = 0; i < values.length; i++) {
            // Long values, including the autoboxed long keys passed by the callers, are bound as
            // numbers. Anything else is bound as text, with null sent as "null".
            if (values[i] instanceof Long) {
                ps.setLong(i + 1, (Long) values[i]);
            } else {
                ps.setString(i + 1, String.valueOf(values[i]));
            }
        }
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        // True when the query returns at least one row.
        return ds.getRowCount() > 0;
    }
}
