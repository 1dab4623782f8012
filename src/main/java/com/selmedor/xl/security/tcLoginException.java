package com.selmedor.xl.security;

import javax.security.auth.login.LoginException;

/**
*
* System internal class that consolidates the information required
* to create a tcLoginException after it is caught by a login module.
*
*/
public class tcLoginException extends LoginException {
    public String isDescription;
    public String isSqlState;
    public int inVendorCode;
    public String isDebugInfo;
    public int inExceptionCode;
    public String isDetail;

    public tcLoginException()
    {
    }

    /**
     * key becomes both the LoginException message and isDescription, and key1 becomes the vendor
     * code. The fields are public and may be overwritten later, but getMessage() keeps the
     * constructor's key.
     */
    public tcLoginException(String key, String psSqlState, int key1, String psDebugInfo, int psExceptionCode, String psDetail)
    {
       super(key);
       this.isDescription = key;
       this.isSqlState = psSqlState;
       this.inVendorCode = key1;
       this.isDebugInfo = psDebugInfo;
       this.inExceptionCode = psExceptionCode;
       this.isDetail = psDetail;
    }
}
