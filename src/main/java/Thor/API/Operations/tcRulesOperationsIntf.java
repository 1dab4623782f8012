/*
 * Declares one lookup that returns the rule elements for a rule key as a tcResultSet and declares
 * tcRuleNotFoundException. The Service annotation names the implementing bean class and turns
 * audit on.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcRulesOperationsBean;

import oracle.iam.platform.annotations.Service;

@Service(cmt=true, implementation=tcRulesOperationsBean.class, audit=true)
public abstract interface tcRulesOperationsIntf extends tcUtilityOperationsIntf
{
  public abstract tcResultSet findRuleElements(long ruleKey)
    throws tcRuleNotFoundException, tcAPIException;
}
