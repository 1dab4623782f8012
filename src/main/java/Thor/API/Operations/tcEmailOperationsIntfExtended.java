/*
 * Declares the server-side form of the email operations: one method for each delegate operation,
 * named with an x suffix and taking a trailing String context. The delegate passes the string
 * produced by ContextManager.wrapContext, so each implementation receives the caller's context
 * together with the original arguments. The checked exceptions declared here match those of the
 * delegate's corresponding methods.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;
import Thor.API.tcResultSet;

import java.util.Map;

public abstract interface tcEmailOperationsIntfExtended {
    public abstract void closex(String context);

    public abstract tcResultSet findEmailDefinitionx(Map map, String context)
            throws tcAPIException;

    public abstract String getEmailAddressForGroupx(long groupKey, String context)
            throws tcAPIException, tcNoEmailAddressException;

    public abstract String getEmailSubjectx(long key, String context)
            throws tcAPIException;

    public abstract String getNamex(String context)
            throws tcAPIException;

    public abstract String getProvisioningEmailBodyx(long firstKey, long secondKey, String context)
            throws tcAPIException, tcInvalidEmailTypeException;

    public abstract String getProvisioningEmailFromx(long firstKey, long secondKey, String context)
            throws tcAPIException;

    public abstract void setCountryx(String country, String context);

    public abstract void setLanguagex(String language, String context);

    public abstract void setVariantx(String variant, String context);
}
