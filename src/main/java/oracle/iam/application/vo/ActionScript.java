/*
 * Holds a script that JAXB binds through its fields as an element, with language, trigger time and
 * target as attributes and the script body as text content. The no-argument constructor lets JAXB
 * instantiate it, and the four-argument one fills every field at once.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * This Class represents action Script executed on action events
 */
@XmlAccessorType(XmlAccessType.FIELD)	
public class ActionScript implements Serializable {
	private static final long serialVersionUID = 2747851907057725356L;
	
	@XmlAttribute(required = true)
	private String language;

	@XmlAttribute(required = true)
	private ActionStage triggerTime;
	
	@XmlAttribute(required = true)
	private ActionTarget target;
	
	@XmlValue
	private String script;
	
	public ActionScript(){
		
	}
	
	public ActionScript(String language, ActionStage triggerTime, ActionTarget target, String script){
		this.language=language;
		this.triggerTime=triggerTime;
		this.target=target;
		this.script=script;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public ActionStage getTriggerTime() {
		return triggerTime;
	}

	public void setTriggerTime(ActionStage triggerTime) {
		this.triggerTime = triggerTime;
	}

	public ActionTarget getTarget() {
		return target;
	}

	public void setTarget(ActionTarget target) {
		this.target = target;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	@Override
	public String toString() {
		return "ActionScript [language=" + language + ", triggerTime=" + triggerTime + ", target=" + target + ", script=" + script + "]";
	}

}
