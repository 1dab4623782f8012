/*
 * Holds one user scope criterion: an attribute name, a condition and a value list as strings, plus
 * a recursiveType flag. The strings start as null and the flag as false, and every setter stores
 * its value unchanged.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;

public class AttestationUserScopeVO implements Serializable {

	private String attributeName;
	private String condition;
	private boolean recursiveType;
	private String valueList;
	
	
	public AttestationUserScopeVO()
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
	public boolean getRecursiveType() {
		return recursiveType;
	}
	public void setRecursiveType(boolean recursiveType) {
		this.recursiveType = recursiveType;
	}
	public String getValueList() {
		return valueList;
	}
	public void setValueList(String valueList) {
		this.valueList = valueList;
	}
}
