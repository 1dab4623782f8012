/*
 * Contract for a backend that finds objects by metadata and a filter, creates and updates
 * instances, fetches children through a parent attribute, and reads one attribute by key; every
 * method can throw Exception.
 */
package com.selmedor.xl.ddm.repositories.api.handler;

import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaInstanceIntf;
import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaMetaDataIntf;

public abstract interface ApiHandler {
	
	public Object searchObject(ApiSchemaMetaDataIntf metaElement, String filter) throws Exception;
	public void createObject(ApiSchemaInstanceIntf instance) throws Exception;
	public void updateObject(ApiSchemaInstanceIntf instance) throws Exception;
	public Object reteriveChildren(ApiSchemaMetaDataIntf metaChild, String parentAttribute, String save_table, String parentVal) throws Exception;
	public Object getAttributeValue(String attributeName, Object corresponding_table_Pk) throws Exception;;
	

}
