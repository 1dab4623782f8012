/*
 * Declares email lookups on top of the utility operations interface. They cover a search over
 * email definitions by name/value criteria, per-key retrieval of subject, body and sender in
 * request and provisioning variants, and address lookup for a user or a group.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcEmailIntfOperations
    extends _tcUtilityIntfOperations
{

    /**
     * Criteria arrive as an array of name/value pairs, and matching definitions come back together
     * as one tcDataSetData.
     */
    public abstract tcDataSetData findEmailDefinition(tcMapping criteria[])
        throws tcAPIException;

    /**
     * The two body calls differ only in the first key: a request key here, a process key in
     * getProvisioningEmailBody.
     */
    public abstract String getRequestEmailBody(long requestKey, long emailKey)
        throws tcAPIException, tcInvalidEmailTypeException;

    public abstract String getProvisioningEmailBody(long processKey, long emailKey)
        throws tcAPIException, tcInvalidEmailTypeException;

    public abstract String getEmailSubject(long emailKey)
        throws tcAPIException;

    public abstract String getRequestEmailFrom(long requestKey, long emailKey)
        throws tcAPIException;

    public abstract String getProvisioningEmailFrom(long requestKey, long emailKey)
        throws tcAPIException;

    /**
     * The missing-address case is its own checked exception, apart from tcAPIException, so callers
     * handle it separately.
     */
    public abstract String getEmailAddressForUser(long userKey)
        throws tcAPIException, tcNoEmailAddressException;

    public abstract String getEmailAddressForGroup(long groupKey)
        throws tcAPIException, tcNoEmailAddressException;
}
