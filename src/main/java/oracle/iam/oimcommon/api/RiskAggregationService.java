package oracle.iam.oimcommon.api;

import java.util.List;

import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.oimcommon.vo.RiskContext;

/**
 * Computes and stores the risk values of users, their grants and accounts.
 */
public interface RiskAggregationService {

	/**
	 * Gives the catalog items that have no item risk the default risk of their kind.
	 */
	public void setDefaultItemRisksInCatalog(RiskConfiguration riskConfiguration);

	/**
	 * Aggregates the risks of the users; failures are added to errors.
	 */
	public void aggregateRiskForUsers(List<Long> userIds, List<Exception> errors, RiskContext context);
}
