/*
 * Declares an action offered by a feature: its id, display text, whether it restricts attributes
 * and whether data constraints become obligations. Attributes can be read, replaced, or searched
 * with criteria and a parameter map. isAllAttributes reports whether the action covers every
 * attribute. Implementations are serializable and ordered through compareTo.
 */
package oracle.iam.authzpolicydefn.api;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.exception.AccessDeniedException;
import oracle.iam.authzpolicydefn.exception.AttributeSearchException;
import oracle.iam.configservice.api.Constants;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface Action extends Serializable, Comparable<Action> {
	
	public String getId();	
	public String getDisplayName();
	public void setDisplayName(String displayName);	
	public String getDescription();	
	public void setDescription(String description);	
	public boolean getHasAttributeRestrictions();	
	public boolean getConvertDCtoObligation();	
	
 	public List<Attribute> getAttributes() throws AttributeSearchException;	
	public void setAttributes(List<Attribute> attributes);	
	public Constants.Entity getAttributeEntity();	
	/**
	 * Unlike getAttributes, this can also throw AccessDeniedException.
	 */
	public List<Attribute> searchAttributes(SearchCriteria searchCriteria, Map<String, Object> params)
	 						throws AccessDeniedException, AttributeSearchException;	
	public  boolean isAllAttributes();
	public void setAllAttributes(boolean allAttributes);
}
