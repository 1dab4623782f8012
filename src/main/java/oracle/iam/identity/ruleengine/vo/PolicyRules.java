/*
 * Holds a default return value and a map of policy rule results keyed by string, each a list of
 * lists of string arrays. Both start null; the setters store what they are given.
 */
package oracle.iam.identity.ruleengine.vo;

import java.util.List;
import java.util.Map;

public class PolicyRules{
  
	private String defaultReturnValue = null;
	private Map<String,List<List<String[]>>> policyRulesResults = null;
	
	public String getReturnDefaultValue() {
		return defaultReturnValue;
	}

	public void setReturnDefaultValue(String defaultReturnValue) {		
		this.defaultReturnValue = defaultReturnValue;
	}

	public Map<String, List<List<String[]>>> getPolicyRulesResults() {
		return policyRulesResults;
	}

	public void setPolicyRulesResults(Map<String, List<List<String[]>>> policyRulesResults) {
		this.policyRulesResults = policyRulesResults;
	}
}
