package com.selmedor.xl.vo;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One changed attribute of a bulk change: a Change element with an attrname attribute and
 * OldValue and NewValue elements.
 */
@XmlType(propOrder = { "oldValue", "newValue" })
public class Change {
	private String attrname;
	private String oldValue;
	private String newValue;

	// Written as an XML attribute of Change; the two values become child elements, OldValue first
	// and then NewValue, as propOrder sets.
	@XmlAttribute(name = "attrname")
	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	@XmlElement(name = "OldValue")
	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	@XmlElement(name = "NewValue")
	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
