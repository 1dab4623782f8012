package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.tcResultSet;

public abstract interface tcRulesOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Lists the elements of one rule; an unknown ruleKey raises tcRuleNotFoundException.
   */
  public abstract tcResultSet findRuleElements(long ruleKey)
    throws tcRuleNotFoundException, tcAPIException, tcAPIException;
}
