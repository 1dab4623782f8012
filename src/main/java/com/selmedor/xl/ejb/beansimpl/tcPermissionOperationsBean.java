package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcPermissionOperationsIntf;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcTableDataObj;
import com.selmedor.xl.vo.Operation;
import com.selmedor.xl.vo.OperationPermissions;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The caller's permissions on operations: an action on a data object is permitted as the data
 * object itself permits it, by the rights (sel rows) the caller's groups have on it.
 */
@Deprecated
public class tcPermissionOperationsBean extends tcBaseOperationsBean implements tcPermissionOperationsIntf {

    /**
     * Actions are lowercased before this list is checked, so "SEL_Update_Allow" is accepted. Any
     * other name, null included, is refused with an exception.
     */
    private static final List<String> ACTIONS = Arrays.asList("sel_insert_allow", "sel_update_allow", "sel_delete_allow");

    public tcPermissionOperationsBean() {
    }

    @Deprecated
    public OperationPermissions hasPermission(Operation[] operations) throws tcAPIException {
        Hashtable permissions = new Hashtable();
        // A null array gives an empty set of permissions.
        for (int i = 0; operations != null && i < operations.length; i++) {
            final Operation operation = operations[i];
            String action = operation.getAction() == null ? null : operation.getAction().toLowerCase();
            if (!ACTIONS.contains(action)) {
                throw new tcAPIException("Invalid action: " + operation.getAction());
            }
            boolean allowed = false;
            // An operation on a data object name with no dob row is denied rather than refused.
            if (exists("select dob_key from dob where dob_name=?", operation.getDataObjectName())) {
                // The instance initializer sets the data object name before isOperationAllowed is
                // called.
                tcTableDataObj dataObject = new tcTableDataObj((tcDataProvider) getDataBase()) {
                    {
                        setUDDataObjName(operation.getDataObjectName());
                    }
                };
                try {
                    allowed = dataObject.isOperationAllowed(action);
                } catch (Exception e) {
                    // as the data object's own checks take it: a right that cannot be read is denied
                    allowed = false;
                }
            }
            permissions.put(operation, Boolean.valueOf(allowed));
        }
        return new OperationPermissions(permissions);
    }
}
