/*
 * Serializable record of an entity and its parent, each described by name, key and OIMType, plus a
 * byte payload that getData decodes as UTF-8 text. Callers fill it field by field through the
 * setters, and toString lists the declared fields by reflection.
 */
package oracle.iam.catalog.vo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import oracle.iam.platform.utils.vo.OIMType;

public class CatalogEnrichmentData implements Serializable {
	byte[] data;
	String entityName;
	String entityKey=null;
	String parentEntityName=null;
	String parentKey=null;
	OIMType oimType=null;
	OIMType parentEntityType=null;
	
	/**
	 * Builds a new String from the bytes on every call; if setData was never called, data is still
	 * null and the String constructor throws NullPointerException.
	 */
	public String getData() {
		return new String(data,Charset.forName("UTF-8"));
	}
	public void setData(byte[] data) {
		// Stores the caller's array itself, so later writes to that array change what getData
		// returns.
		this.data = data;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getParentKey() {
		return parentKey;
	}
	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}
	public OIMType getOimType() {
		return oimType;
	}
	public void setOimType(OIMType oimType) {
		this.oimType = oimType;
	}
	public String getEntityKey() {
		return entityKey;
	}
	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}
	public String getParentEntityName() {
		return parentEntityName;
	}
	public void setParentEntityName(String parentEntityName) {
		this.parentEntityName = parentEntityName;
	}
	public OIMType getParentEntityType() {
		return parentEntityType;
	}
	public void setParentEntityType(OIMType parentEntityType) {
		this.parentEntityType = parentEntityType;
	}	
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer("{");

		// Reads the runtime class's own declared fields; data prints as a byte array reference
		// rather than text, and a field whose read fails keeps its name with no value.
		Field[] declaredFields = this.getClass().getDeclaredFields();
		for (Field f : declaredFields) {
			sbf.append(" ").append(f.getName()).append(": ");
			try {
				sbf.append(f.get(this));
			} catch (IllegalArgumentException  | IllegalAccessException e) {//ignore...
			}
		}

		sbf.append("}");

		return sbf.toString();
	}
}
