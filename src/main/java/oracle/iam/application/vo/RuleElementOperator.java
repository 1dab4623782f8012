/*
 * Lists the match operators for a rule element. Each label serves both the XML value and toString,
 * and has a space where the constant has an underscore, e.g. Starts_With is "Starts With". enumOf
 * matches the label exactly, so "Starts_With" or null throws IllegalArgumentException.
 */
package oracle.iam.application.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlEnumValue;

public enum RuleElementOperator {
	@XmlEnumValue(value = "Equals")
	Equals("Equals"),

	@XmlEnumValue(value = "Contains")
	Contains("Contains"),

	@XmlEnumValue(value = "Starts With")
	Starts_With("Starts With"),

	@XmlEnumValue(value = "Ends With")
	Ends_With("Ends With");

	private String elementOperator;

	RuleElementOperator(String elementOperator) {
		this.elementOperator = elementOperator;
	}

	public String toString() {
		return elementOperator;
	}

	public static RuleElementOperator enumOf(String elementOperator) {

		for (RuleElementOperator val : values()) {
			if (val.toString().equals(elementOperator)) {
				return val;

			}
		}
		throw new IllegalArgumentException(elementOperator);
	}

	/**
	 * Builds a new mutable list on every call, in declaration order: Equals, Contains, Starts
	 * With, Ends With.
	 */
	public static List<String> getListOfValues() {
		List<String> ruleElementOperatorList = new ArrayList<String>();
		for (RuleElementOperator ruleOperator : RuleElementOperator.values()) {
			ruleElementOperatorList.add(ruleOperator.toString());
		}
		return ruleElementOperatorList;
	}

}
