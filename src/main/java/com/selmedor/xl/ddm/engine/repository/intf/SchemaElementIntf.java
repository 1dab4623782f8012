/*
 * Declares table-level schema metadata that forms a tree through child and parent links, with
 * columns keyed by string, an identifying attribute name, a namespace and subtypes.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

import java.util.List;
import java.util.Map;

public interface SchemaElementIntf 
{
	public String getName();
	public String getXmlTag();
	
	public List<SchemaElementIntf> getChildrenList();
	
	public SchemaElementIntf getParentElement();
	
	public Map<String,SchemaColumnElementIntf> getAttributesList();
	
	public String getUniqueIdentifierAttrName();
	public String getMdsNamespace();
	
	public String getSubTypeName();
	public SubtypeIntf getSubtype(String currentSubType);
}
