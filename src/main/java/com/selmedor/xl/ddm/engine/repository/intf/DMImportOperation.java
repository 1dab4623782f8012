/*
 * Declares callbacks run before and after importing a schema instance, each receiving an ICache.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

import java.util.List;

import org.w3c.dom.Document;

public interface DMImportOperation
{
	public void preImport( SchemaInstanceIntf tableInstance, ICache cache );
	public void postImport( SchemaInstanceIntf tableInstance, ICache cache );
	/**
	 * The list form of postImport also receives a DOM Document.
	 */
	public void postImport( List<SchemaInstanceIntf> tableInstanceSet, ICache cache, Document doc );
}
