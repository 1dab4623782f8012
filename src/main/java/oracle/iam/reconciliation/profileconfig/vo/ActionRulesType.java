/*
 * JAXB binding holding the repeated actionRule elements, each bound to an ActionType.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="action-rules-type", propOrder={"actionRule"})
public class ActionRulesType {
	protected List<ActionType> actionRule;

	// Creates the list on first access, so it never returns null; with no setter, rules are added
	// by changing the returned list.
	public List<ActionType> getActionRule() {
		if (this.actionRule == null) {
			this.actionRule = new ArrayList();
		}
		return this.actionRule;
	}
}
