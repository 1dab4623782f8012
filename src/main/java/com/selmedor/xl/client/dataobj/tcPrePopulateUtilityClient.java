/*
 * Forwards form pre-population requests to a tcPrePopulateUtility service obtained the first time
 * it is needed. getInterface looks the service up under the current login session. It wraps the
 * service in a dynamic proxy whose SecurityInvocationHandler carries that session, and caches the
 * proxy in ioServerObj. prePopulate passes its three arguments through, and it returns the
 * service's tcDataSetData or, after logging, null.
 */
package com.selmedor.xl.client.dataobj;

import Thor.API.Base.SecurityInvocationHandler;
import Thor.API.Security.XLClientSecurityAssociation;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.ejb.interfaces.tcPrePopulateUtility;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.lang.reflect.Proxy;
import java.security.PrivilegedAction;

import oracle.iam.platform.Platform;

public class tcPrePopulateUtilityClient
{
    private tcPrePopulateUtility ioServerObj;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
    private tcDataProvider ioDataBase;

    public tcPrePopulateUtilityClient(tcDataProvider poDataBase)
    {
        ioDataBase = poDataBase;
    }

    /**
     * If the lookup fails, getInterface returns null and the call below throws a
     * NullPointerException. This catch logs that exception, so the caller gets null just as for a
     * service-side failure.
     */
    public tcDataSetData prePopulate(String psSdkKey, String psInstanceKey, tcDataSetData poFormDataSetData)
    {
        try
        {
            return getInterface().prePopulate(psSdkKey, psInstanceKey, poFormDataSetData);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPrePopulateUtilityClient/prePopulate", poException.getMessage()), poException);
        }
        return null;
    }

    /**
     * A lookup happens only while ioServerObj is null; once it is set, later calls return the
     * cached proxy without another lookup.
     */
    private tcPrePopulateUtility getInterface()
    {
        if(ioServerObj == null)
            try
            {
                // Service lookup runs as the login session; a failure is handed back as the result and rethrown here
                Object loSession = XLClientSecurityAssociation.getLoginSession().runAs(new PrivilegedAction() {

                    // Catches the lookup failure and returns it as a value rather than throwing
                    // it, so runAs always gets back an object to inspect.
                    public Object run()
                    {
                        Object loObjectReference = null;
                        try
                        {
                            loObjectReference = Platform.getService(tcPrePopulateUtility.class);
                        }
                        catch(Exception e)
                        {
                            loObjectReference = e;
                        }
                        return loObjectReference;
                    }

                });
                // Throws the captured exception again so the outer catch logs it; ioServerObj
                // stays null and the next call tries the lookup again.
                if(loSession instanceof Exception)
                    throw (Exception)loSession;
                if(loSession instanceof tcPrePopulateUtility)
                    ioServerObj = (tcPrePopulateUtility)loSession;
                Class loClass = tcPrePopulateUtility.class;
                // Each method call on the proxy goes to SecurityInvocationHandler along with the
                // login session and the raw service stored just above. As a result the cache holds
                // the wrapper, not the service itself.
                ioServerObj = (tcPrePopulateUtility)Proxy.newProxyInstance(loClass.getClassLoader(), new Class[] {
                    loClass
                }, new SecurityInvocationHandler(XLClientSecurityAssociation.getLoginSession(), ioServerObj));
                return ioServerObj;
            }
            catch(Exception poException)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPrePopulateUtilityClient/getInterface", poException.getMessage()), poException);
            }
        return ioServerObj;
    }
}
