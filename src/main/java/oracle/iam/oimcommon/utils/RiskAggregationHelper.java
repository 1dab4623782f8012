package oracle.iam.oimcommon.utils;

import java.util.List;

import oracle.iam.oimcommon.vo.RiskContext;
import oracle.iam.oimcommon.vo.User;

/**
 * Implementations collect per-user exceptions in the given list rather than stopping at the first
 * failure.
 */
public interface RiskAggregationHelper {
    
    
    /**
     * Calculates the risks for the given users.
     * 
     * @param tUsers The list of users you want to process.
     * @param errors Where exceptions raised during processing are collected.
     * @param context The risk context to use.
     */
    public void calculateRisksForUsers(List<User> tUsers, List<Exception> errors, RiskContext context);
    
}
