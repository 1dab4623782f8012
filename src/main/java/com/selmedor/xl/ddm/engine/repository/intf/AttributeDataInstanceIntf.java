/*
 * Declares one column's data: name, value, new value and column metadata.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

public interface AttributeDataInstanceIntf 
{
	public String getColumnName();
	public Object getValue();
	public Object getNewValue();	
	public SchemaColumnElementIntf getAttributeElement();
}
