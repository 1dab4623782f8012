package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcPermissionOperationsIntf;

import com.selmedor.xl.vo.Operation;
import com.selmedor.xl.vo.OperationPermissions;

import java.util.Hashtable;

/**
 * The caller's permissions on operations. An Operation names nothing the caller could be granted,
 * so no operation is permitted.
 */
@Deprecated
public class tcPermissionOperationsBean extends tcBaseOperationsBean implements tcPermissionOperationsIntf {

    public tcPermissionOperationsBean() {
    }

    @Deprecated
    public OperationPermissions hasPermission(Operation[] operations) throws tcAPIException {
        Hashtable permissions = new Hashtable();
        for (int i = 0; operations != null && i < operations.length; i++) {
            permissions.put(operations[i], Boolean.FALSE);
        }
        return new OperationPermissions(permissions);
    }
}
