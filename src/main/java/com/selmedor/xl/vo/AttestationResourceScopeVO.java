/*
 * Holds one resource scope criterion as three strings: an attribute name, a condition and a value
 * list. All three are null until set and are stored as given, with no trimming or validation.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;

public class AttestationResourceScopeVO implements Serializable {

	private String attributeName;
	private String condition;
	private String valueList;
	
	public AttestationResourceScopeVO()
	{
		
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getValueList() {
		return valueList;
	}
	public void setValueList(String valueList) {
		this.valueList = valueList;
	}
	
}
