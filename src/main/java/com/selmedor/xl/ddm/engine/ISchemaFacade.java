/*
 * Exposes root schema elements as a string-keyed map and finds one element by name.
 */
package com.selmedor.xl.ddm.engine;

import com.selmedor.xl.ddm.engine.repository.intf.SchemaElementIntf;

import java.util.Map;

public interface ISchemaFacade 
{
	public Map<String,SchemaElementIntf> getRootsMetaDataMap();
	public SchemaElementIntf findDmTable( String dmMetaName );
		
}
