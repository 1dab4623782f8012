/*
 * Column metadata plus four queries: API-call and setter-required flags, a value Class, and
 * old-value type.
 */
package com.selmedor.xl.ddm.repositories.api.intf;

import com.selmedor.xl.ddm.engine.repository.intf.SchemaColumnElementIntf;

public interface ApiAttributesMetaDataIntf extends SchemaColumnElementIntf {
	
	public boolean isApiCall();
	public boolean isSetterRequired() ;
	public Class getKlass();
	public boolean isOldValueType();

}
