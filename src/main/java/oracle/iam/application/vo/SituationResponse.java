/*
 * Pairs one situation with one response as a serializable value that JAXB binds by field access,
 * with both fields as required XML attributes. toString prints both using the text from their own
 * toString methods.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * This class holds a correlation situation and its response
 */

@XmlAccessorType(XmlAccessType.FIELD)
public class SituationResponse implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after this class is recompiled.
	 */
	private static final long serialVersionUID = 213721104247858157L;

	@XmlAttribute(required = true)
	private Condition situation;

	@XmlAttribute(required = true)
	private Action response;

	public Condition getSituation() {
		return situation;
	}

	public void setSituation(Condition situation) {
		this.situation = situation;
	}

	public Action getResponse() {
		return response;
	}

	public void setResponse(Action response) {
		this.response = response;
	}

	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");

		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		// A null situation or response prints as "null"; building the object in Java does not
		// enforce the required flag.
		result.append(" situation: " + situation + NEW_LINE);
		result.append(" response: " + response + NEW_LINE);
		result.append("}");

		return result.toString();
	}

}
