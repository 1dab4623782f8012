/*
 * Lists the elements of one rule: an unknown rule key raises tcRuleNotFoundException after an
 * existence query on rul; otherwise every rue column of the rule's rows is returned, ordered by
 * rue_sequence.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.Operations.tcRulesOperationsIntf;
import Thor.API.tcResultSet;

/**
 * The elements of the rules (rue rows of a rul row), in their order.
 */
public class tcRulesOperationsBean extends tcBaseOperationsBean implements tcRulesOperationsIntf {

    public tcRulesOperationsBean() {
    }

    public tcResultSet findRuleElements(long ruleKey) throws tcRuleNotFoundException, tcAPIException {
        if (!exists("select rul_key from rul where rul_key=?", ruleKey)) {
            throw new tcRuleNotFoundException("Rule not found: " + ruleKey);
        }
        return resultSet("select rue.* from rue rue where rue.rul_key=? order by rue.rue_sequence", ruleKey);
    }
}
