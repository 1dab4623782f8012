/*
 * Maps two rule operators to their text labels: toString returns a label, enumOf finds the
 * constant for a label, and getListOfValues lists every label in declaration order, giving [AND,
 * OR].
 */
package oracle.iam.application.vo;

import java.util.ArrayList;
import java.util.List;

public enum RuleOperator 
{
	AND ("AND"),OR("OR");
	
	private String ruleOperator;
	
	RuleOperator(String ruleOperator)
	{
		this.ruleOperator = ruleOperator;
	}
	
	@Override
	public String toString()
	{
		return this.ruleOperator;
	}
	
	public static RuleOperator enumOf(String ruleOperator) 
	{

		for (RuleOperator val : RuleOperator.values()) 
		{
			// The match is exact and case-sensitive, so "and" or null matches nothing and ends in
			// the exception below.
			if (val.toString().equals(ruleOperator))
				return val;
		}
		throw new IllegalArgumentException(ruleOperator);
	}
	
	public static List<String> getListOfValues() {
		List<String> ruleOperatorList = new ArrayList<String>();
		for (RuleOperator ruleOperator : RuleOperator.values()) {
			ruleOperatorList.add(ruleOperator.toString());
		}
		return ruleOperatorList;
	}
	
}
