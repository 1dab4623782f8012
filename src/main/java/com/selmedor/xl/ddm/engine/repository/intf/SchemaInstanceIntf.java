/*
 * Declares one data row of a schema table: an int state, column values keyed by string, child and
 * parent rows, its metadata element and its identifying values.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

import java.util.List;
import java.util.Map;

public interface SchemaInstanceIntf 
{
	public int getState();
	public String getTableName();

	public Map<String,AttributeDataInstanceIntf> getAttributeValueMap();
	public List<SchemaInstanceIntf> getChildrenList();
	public List<SchemaInstanceIntf> getParentList();
	public String getUniqueIdentifier();
	
	public SchemaElementIntf getMetaData();
	
	public String getDisplayValue();
	public boolean isUniqueValueOrIdPresent();
	
	public String getSubType();
	
}
