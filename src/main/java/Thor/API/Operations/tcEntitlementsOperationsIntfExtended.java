/*
 * Remote contract behind the entitlements delegate: each method mirrors a public delegate
 * operation, with an x suffix and an extra trailing session key.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;

import java.util.List;
import java.util.Map;

public interface tcEntitlementsOperationsIntfExtended {
	/**
	 * The sessionKey holds the caller's wrapped context. The delegate passes null when wrapping
	 * failed.
	 */
	public abstract void closex(String sessionKey) ;

	public abstract long[] createEntitlementListx(List entitlements ,String sessionKey )
			throws tcInvalidAttributeException, tcAPIException ;

	public abstract long createEntitlementListx(Map parameters , String sessionKey) 
			throws tcInvalidAttributeException, tcAPIException;

	public abstract tcResultSet findEntitlementsx(Map parameters , String sessionKey) 
			throws tcAPIException ;

	public abstract String getNamex(String sessionKey) throws tcAPIException;

	public abstract void modfiyEntitlementlistx(List eList, tcDataSet attrs , String sessionKey)
			throws tcAPIException ;

	public abstract void setCountryx(String country ,String sessionKey) ;

	public abstract void setLanguagex(String language , String sessionKey) ;

	public abstract void setVariantx(String variant, String sessionKey) ;

}
