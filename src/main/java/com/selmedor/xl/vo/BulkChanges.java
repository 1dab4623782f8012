/*
 * JAXB maps this to a <BulkChanges> root whose <Change> children are added to the list the getter
 * returns, which starts empty.
 */
package com.selmedor.xl.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="BulkChanges")
public class BulkChanges {
	private List<Change> changes = new ArrayList<Change>();

	@XmlElement(name="Change")
	public List<Change> getChanges() {
		return changes;
	}
}
