/*
 * Maps the scheduledTasks root element to its list of task elements through JAXB field access.
 */
package oracle.iam.scheduler.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a scheduled task definition document: its task elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "task" })
@XmlRootElement(name = "scheduledTasks")
public class ScheduledTasks {

	@XmlElement(required = true)
	protected List<Task> task;

	// Created on first use, so callers never get null and may add tasks to the list directly.
	public List<Task> getTask() {
		if (task == null) {
			task = new ArrayList<Task>();
		}
		return this.task;
	}
}
