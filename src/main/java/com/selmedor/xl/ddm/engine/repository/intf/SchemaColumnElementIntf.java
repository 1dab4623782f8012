/*
 * Declares column metadata, exposing only the column's name.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

public interface SchemaColumnElementIntf 
{
	public String getName();
}
