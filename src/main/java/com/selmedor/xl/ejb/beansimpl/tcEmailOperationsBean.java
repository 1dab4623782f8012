/*
 * Reads email definitions (emd) and builds emails from them. findEmailDefinition filters the emd
 * table and getEmailSubject reads one subject directly. The body and the sender for a request both
 * come from tcEmailNotificationUtil, and only after checkDefinition has confirmed that the
 * definition row exists. getEmailAddressForGroup joins users to a group's memberships and returns
 * one comma-separated address list.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;
import Thor.API.Operations.tcEmailOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.util.tcEmailNotificationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The email definitions (emd) and the emails they give for a request (tcEmailNotificationUtil
 * resolves their variables and sender).
 */
public class tcEmailOperationsBean extends tcBaseOperationsBean implements tcEmailOperationsIntf {

    public tcEmailOperationsBean() {
    }

    public tcResultSet findEmailDefinition(Map criteria) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // Criteria become filter clauses on the emd alias through where(), which collects their
        // bind values into params. The fixed 1=1 gives those clauses something to follow, and
        // results are sorted by definition name.
        return resultSet("select emd.* from emd emd where 1=1" + where(criteria, params, "emd") + " order by emd.emd_name",
                params.toArray());
    }

    /**
     * The body of the email definition (emailDefinitionKey) for the request, its variables
     * resolved.
     */
    public String getProvisioningEmailBody(long requestKey, long emailDefinitionKey) throws tcAPIException, tcInvalidEmailTypeException {
        // The existence check comes first, so an unknown key fails as tcInvalidEmailTypeException
        // before tcEmailNotificationUtil is built. Both keys are passed to it as strings.
        checkDefinition(emailDefinitionKey);
        tcEmailNotificationUtil email = new tcEmailNotificationUtil(getDataBase());
        email.constructEmail(String.valueOf(emailDefinitionKey), String.valueOf(requestKey));
        return email.getBody();
    }

    public String getEmailSubject(long emailDefinitionKey) throws tcAPIException {
        String subject = value("select emd_subject from emd where emd_key=?", emailDefinitionKey);
        // A null result is reported as a missing definition.
        if (subject == null) {
            throw new tcAPIException("Email definition not found: " + emailDefinitionKey);
        }
        return subject;
    }

    public String getProvisioningEmailFrom(long requestKey, long emailDefinitionKey) throws tcAPIException {
        try {
            checkDefinition(emailDefinitionKey);
        } catch (tcInvalidEmailTypeException e) {
            throw new tcAPIException(e.getMessage());
        }
        return new tcEmailNotificationUtil(getDataBase()).getFromRequest(String.valueOf(emailDefinitionKey), String.valueOf(requestKey));
    }

    /**
     * The email addresses of the group's members, separated by commas.
     */
    public String getEmailAddressForGroup(long groupKey) throws tcAPIException, tcNoEmailAddressException {
        // The group is checked on its own, so an unknown group (tcAPIException) is told apart from
        // a group with no usable address (tcNoEmailAddressException).
        if (!exists("select ugp_key from ugp where ugp_key=?", groupKey)) {
            throw new tcAPIException("Group not found: " + groupKey);
        }
        StringBuilder addresses = new StringBuilder();
        // Only members with a non-null email and a status other than Deleted count, and they are
        // sorted by address.
        for (String address : values("select usr.usr_email from usr usr, usg usg where usr.usr_key=usg.usr_key and usg.ugp_key=?"
                + " and usr.usr_email is not null and usr.usr_status<>'Deleted' order by usr.usr_email", groupKey)) {
            // A comma goes before every address but the first: a@x and b@y give "a@x,b@y".
            addresses.append(addresses.length() == 0 ? "" : ",").append(address);
        }
        if (addresses.length() == 0) {
            throw new tcNoEmailAddressException("No member of group " + groupKey + " has an email address");
        }
        return addresses.toString();
    }

    private void checkDefinition(long emailDefinitionKey) throws tcAPIException, tcInvalidEmailTypeException {
        if (!exists("select emd_key from emd where emd_key=?", emailDefinitionKey)) {
            throw new tcInvalidEmailTypeException("Email definition not found: " + emailDefinitionKey);
        }
    }
}
