package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.ejb.beansimpl.tcPermissionOperationsBean;
import com.selmedor.xl.vo.Operation;
import com.selmedor.xl.vo.OperationPermissions;

import oracle.iam.platform.annotations.Service;

/**
 * The whole interface is deprecated, and hasPermission is deprecated as well. It checks the given
 * operations for the logged-on user and returns OperationPermissions.
 */
@Service(cmt = true, implementation = tcPermissionOperationsBean.class, audit = true)
@Deprecated
public interface tcPermissionOperationsIntf extends tcUtilityOperationsIntf {

    /**
    * Checks permissions for a given operation and returns detailed information about the permission settings.
    *
    * @param Operation[] - List of operations to be validate for a user
    * @return OperationPermissions - Logged on user permissions on operations
    * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
    */
    @Deprecated
    OperationPermissions hasPermission(Operation[] operations) throws tcAPIException;
}
