/*
 * Finds the process form and child forms of a resource object, and the application instance of an
 * entitlement. Object keys and names are checked against OBJ with single-row queries before
 * CommonUtil supplies the forms. getFormInfo walks the process form and then its children to match
 * a form key. Missing objects or forms raise their own not-found exceptions; other errors become
 * GenericAppInstanceServiceException naming the calling method.
 */
package oracle.iam.provisioning.impl;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.provisioning.api.ApplicationInstanceInternalService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormInfo;

/**
 * The forms of the resource objects of application instances: an object's process (parent) form
 * and its child forms, each with the fields of its active version; and the application instance
 * of an entitlement.
 */
public class ApplicationInstanceInternalServiceImpl implements ApplicationInstanceInternalService {

    /**
     * Prefix of the class/method locator placed first in the data of every error this class
     * builds.
     */
    private static final String CLASS_NAME = ApplicationInstanceInternalServiceImpl.class.getName();

    /**
     * The child forms of the process form of the resource object with this key.
     */
    public ArrayList findChildForms(String objectKey)
            throws FormNotFoundException, AccessDeniedException, GenericAppInstanceServiceException {
        // The parent form is resolved first, so an unknown object key raises FormNotFoundException
        // before any child lookup.
        return childForms("findChildForms", objectKey, parentForm("findChildForms", objectKey));
    }

    /**
     * The process form of the resource object of this name.
     */
    public FormInfo findParentFormDetailsForObject(String objectName)
            throws ObjectNotFoundException, AccessDeniedException, GenericAppInstanceServiceException {
        FormInfo form;
        try {
            // Checking OBJ first means an unknown name is reported as ObjectNotFoundException with
            // OBJ_NAME and the name as data.
            if (null == value("select obj_key from obj where obj_name = ?", "obj_key", objectName)) {
                Serializable[] params = { CLASS_NAME + "/findParentFormDetailsForObject", "OBJ_NAME", objectName };
                throw new ObjectNotFoundException("IAM-40800000", LRB.DEFAULT.getString("IAM-40800000", params), params);
            }
            form = CommonUtil.getParentFormInfo(objectName);
        } catch (ObjectNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw failure("findParentFormDetailsForObject", objectName, e);
        }
        return form;
    }

    public ApplicationInstance getAppInstanceForEntitlement(long entitlementKey)
            throws GenericAppInstanceServiceException, GenericEntitlementServiceException {
        try {
            // A missing entitlement is re-raised as GenericEntitlementServiceException with the
            // same code, message and data, keeping the original as cause.
            return Platform.getService(EntitlementService.class).findEntitlement(entitlementKey).getAppInstance();
        } catch (EntitlementNotFoundException e) {
            throw new GenericEntitlementServiceException(e.getErrorCode(), e.getMessage(), e.getErrorData(), e);
        }
    }

    /**
     * The form with this key among the forms of the resource object with this key: its process
     * form or one of that form's child forms.
     */
    public FormInfo getFormInfo(String formKey, String objectKey)
            throws FormNotFoundException, AccessDeniedException, GenericAppInstanceServiceException {
        FormInfo parent = parentForm("getFormInfo", objectKey);
        // Keys are compared as text, so formKey must match String.valueOf's form: "42" matches key
        // 42, "042" does not.
        if (String.valueOf(parent.getFormKey()).equals(formKey)) {
            return parent;
        }
        for (Object child : childForms("getFormInfo", objectKey, parent)) {
            if (String.valueOf(((FormInfo) child).getFormKey()).equals(formKey)) {
                return (FormInfo) child;
            }
        }
        // No match in the process form or its children raises FormNotFoundException naming
        // formKey.
        throw formNotFound("getFormInfo", formKey);
    }

    private FormInfo parentForm(String method, String objectKey)
            throws FormNotFoundException, GenericAppInstanceServiceException {
        FormInfo form;
        try {
            // An object key with no OBJ row leaves form null and ends in FormNotFoundException,
            // the same as an object without a process form.
            String objectName = value("select obj_name from obj where obj_key = ?", "obj_name", objectKey);
            form = null == objectName ? null : CommonUtil.getParentFormInfo(objectName);
        } catch (Exception e) {
            throw failure(method, objectKey, e);
        }
        if (null == form) {
            throw formNotFound(method, objectKey);
        }
        return form;
    }

    private static ArrayList childForms(String method, String objectKey, FormInfo parent)
            throws GenericAppInstanceServiceException {
        try {
            // Children are read by the process form's key; the object key only goes into error
            // data.
            return CommonUtil.getChildFormInfo(parent.getFormKey());
        } catch (Exception e) {
            throw failure(method, objectKey, e);
        }
    }

    /** The column of the query's first row for the value, or null. */
    private static String value(String query, String column, String value) throws Exception {
        // The value is always bound as a string; only the first row is read, so with several
        // matches whichever comes first wins.
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), query);
        ps.setString(1, value);
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        // An empty result gives null, which callers treat as not found.
        if (ds.getRowCount() == 0) {
            return null;
        }
        ds.goToRow(0);
        return ds.getString(column);
    }

    /**
     * Error data is the locator, the literal SDK_KEY and the key that was not found.
     */
    private static FormNotFoundException formNotFound(String method, String key) {
        Serializable[] params = { CLASS_NAME + "/" + method, "SDK_KEY", key };
        return new FormNotFoundException("IAM-40800000", LRB.DEFAULT.getString("IAM-40800000", params), params);
    }

    /**
     * Error data is the locator and the detail (an object key or name); cause is null when none is
     * given.
     */
    private static GenericAppInstanceServiceException failure(String method, String detail, Throwable cause) {
        Serializable[] params = { CLASS_NAME + "/" + method, detail };
        return new GenericAppInstanceServiceException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params,
            cause);
    }
}
