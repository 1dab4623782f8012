package oracle.iam.oimcommon.utils;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.oimcommon.vo.Account;
import oracle.iam.oimcommon.vo.AccountAttributeValue;
import oracle.iam.oimcommon.vo.RiskConstants;
import oracle.iam.oimcommon.vo.RiskContext;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * This class is responsible for calculating the fields of the user's accounts related to
 * their summary risks.
 * 
 * The result is stored in fields of the account object and it can be fetched by the 
 * appropriate getter methods.
 * 
 */
public class AccountRiskSummaryAttributesHelper {

    /**
     * The context supplies the risk configuration that fills in defaults when the account or its
     * entitlements carry no risk of their own.
     */
    private RiskContext context;
    /**
     * Reset to FALSE on each calculate() call, so it reflects only the latest run.
     */
    private Boolean accountHasHighRiskEntitlement;
    /**
     * Never reset by calculate(): it stays null until some high-risk provisioning method is found,
     * and once TRUE it stays TRUE across later calls.
     */
    private Boolean accountHasHighRiskProvMeth;
    /**
     * Starts at RISK_LEVEL_LOW on each calculate() call, so an account with no attribute values
     * reports LOW rather than null.
     */
    private Integer allEntitlementsSummaryRisk;
    /**
     * Set by calculate() and written onto the account only when it differs from the stored value
     * or no update date exists.
     */
    private Integer accountSummaryRisk;
    private Account account;
    
    private Logger logger = SuperLogger.getLogger();
    /**
     * 
     * @param account
     *            information about the account: account object
     * @param context
     *            class for holding risk level: risk context
     */
    public AccountRiskSummaryAttributesHelper(Account account, RiskContext context) {
        this.context = context;
        this.account = account;
    }

    /**
     * Compute the different risk values for an account.
     * 
     * @return this
     */
    public AccountRiskSummaryAttributesHelper calculate() {
        // Account item risk falls back to the configured default application instance risk when
        // the account has none.
        Integer accountItemRisk = null;
        accountHasHighRiskEntitlement = Boolean.FALSE;
        allEntitlementsSummaryRisk = RiskConstants.RISK_LEVEL_LOW;

        // One timestamp is shared by every risk update in this run, so the account and all its
        // entitlements changed together get the same update date.
        Date nowDate = new Date();
        
        logger.log(Level.FINEST, "====> Account:" + account.getName() + "@" + account.getAppInstanceName());

        RiskConfiguration riskConfiguration = context.getRiskConfiguration();

        // Account item risk. If we cannot get it, then this is the default instance risk.
        accountItemRisk = account.getItemRisk();
        // Without this fallback a missing item risk would drop out of the account's maximum
        // instead of counting at the default level.
        if (accountItemRisk == null) {
            accountItemRisk = riskConfiguration.getDefaultApplicationInstanceRiskLevel();
        }

        // Account provisioning method risk. If we cannot get, then we bet on the risk of the
        // provisioning method associated with the account.
        Integer accountProvRisk = account.getProvisioningMethodRisk();
        // A stored provisioning method risk wins; only when it is absent is the risk looked up
        // from the provisioning method and the configuration.
        if (accountProvRisk == null) {
            accountProvRisk = RiskUtils.findProvisioningMethodRisk(account.getProvisioningMethod(), riskConfiguration);
        }
        
        // equals() on the Integer keeps a null risk from matching, so a missing risk never marks
        // the account as high.
        if (RiskConstants.RISK_LEVEL_HIGH.equals(accountProvRisk)) {
            accountHasHighRiskProvMeth = Boolean.TRUE;
        }
        
        logger.log(Level.FINEST, "========> Prov Method: " + RiskUtils.provMethToString(account.getProvisioningMethod()) + ", Risk: " + RiskUtils.riskToString(accountProvRisk));

        // Account's last certification decision and its risk.
        Integer lastAccountCertificationDecision = account.getLastCertificationDecision();
        Integer lastAccountCertificationDecisionRisk = account.getLastCertificationRisk();

        logger.log(Level.FINEST, "========> Last Cert Dec: " + RiskUtils.lastCertDecToString(lastAccountCertificationDecision) + ", Risk: "
                + RiskUtils.riskToString(lastAccountCertificationDecisionRisk));

        // Go through each attribute value
        if (account.getAttributeValues() != null) {
            for (AccountAttributeValue attributeValue : account.getAttributeValues()) {

                logger.log(Level.FINEST, "========> Attribute:" + attributeValue.getAttributeName() + ", Value:'" + attributeValue.getAttributeValue());

                // Entitlement's item risk.
                Integer accountAttributeItemRisk = attributeValue.getItemRisk();

                logger.log(Level.FINEST, "============> Item Risk: " + RiskUtils.riskToString(accountAttributeItemRisk));

                // Entitlement's provisioning method risk. If we cannot get this, then use the risk of the
                // entitlement's provisioning method.
                Integer accountAttributeProvRisk = attributeValue.getProvisioningMethodRisk();
                // Same fallback as for the account: the stored risk first, then the configuration
                // lookup by provisioning method.
                if (accountAttributeProvRisk == null) {
                    accountAttributeProvRisk = RiskUtils.findProvisioningMethodRisk(attributeValue.getProvisioningMethod(), riskConfiguration);
                }
                
                logger.log(Level.FINEST, "============> Prov Method:" + RiskUtils.provMethToString(attributeValue.getProvisioningMethod()) + ", Risk: "
                        + RiskUtils.riskToString(accountAttributeProvRisk));

                // Entitlement's last certification decision risk.
                Integer lastCertDecision = attributeValue.getLastCertificationDecision();
                Integer lastCertDecisionRisk = attributeValue.getLastCertificationRisk();
                
                logger.log(Level.FINEST, "============> Last Cert Dec: " + RiskUtils.lastCertDecToString(lastCertDecision) + ", Risk: "
                        + RiskUtils.riskToString(lastCertDecisionRisk));

                // Either a high account-level or a high entitlement-level provisioning method sets
                // the flag; nothing sets it back to FALSE.
                if (RiskUtils.compareRiskTo(RiskConstants.RISK_LEVEL_HIGH, accountAttributeProvRisk) == 0) 
                    accountHasHighRiskProvMeth = Boolean.TRUE;
                
                // Only the entitlement's own item risk decides this flag, not its provisioning or
                // certification risk.
                if (RiskUtils.compareRiskTo(RiskConstants.RISK_LEVEL_HIGH, accountAttributeItemRisk) == 0) 
                    accountHasHighRiskEntitlement = Boolean.TRUE;
                
                // Entitlement's summary risk
                Integer accountAttributeSummaryRisk = RiskUtils.max(accountAttributeProvRisk, lastCertDecisionRisk, accountAttributeItemRisk, RiskConstants.RISK_LEVEL_LOW);

                // LOW is passed as a floor, so the summary is at least LOW even when all three
                // inputs are null.
                logger.log(Level.FINEST, "============> Summary Risk: " + RiskUtils.riskToString(accountAttributeSummaryRisk));

                // If there is no update date for the risk, or the newly computed summary risk
                // differs from the old one, store the new summary risk and date.
                if (attributeValue.getRiskUpdateDate() == null || !accountAttributeSummaryRisk.equals(attributeValue.getSummaryRisk())) {
                    attributeValue.setSummaryRisk(accountAttributeSummaryRisk);
                    attributeValue.setRiskUpdateDate(nowDate);
                }

                // We also keep the maximum of the summary risks for this account, as it is
                // a handy little metric when doing the account summary risk.
                allEntitlementsSummaryRisk = RiskUtils.max(allEntitlementsSummaryRisk, accountAttributeSummaryRisk);
            }
        }

        // The account's summary risk is really the maximum of several criteria. 
        // 1. account's own provisioning method risk
        // 2. account's item risk
        // 3. account's last certification decision risk
        // 4. the highest summary risk of its entitlements
        accountSummaryRisk = RiskUtils.max(accountProvRisk, accountItemRisk, lastAccountCertificationDecisionRisk, allEntitlementsSummaryRisk, RiskConstants.RISK_LEVEL_LOW);

        // Exactly the same as before - if the account's summary risk is different than
        // what we had saved (or no date was saved) then save the new risk and date.
        if (account.getRiskUpdateDate() == null || RiskUtils.compareRiskTo(accountSummaryRisk, account.getSummaryRisk()) != 0) {
            account.setSummaryRisk(accountSummaryRisk);
            account.setRiskUpdateDate(nowDate);
        }
        
        // Returning this allows calculate() to be chained straight into a getter call.
        return this;
    }

    /*
     * Getters
     */

    public Boolean getAccountHasHighRiskEntitlement() {
        return accountHasHighRiskEntitlement;
    }

    public Boolean getAccountHasHighRiskProvMeth() {
        return accountHasHighRiskProvMeth;
    }

    public Integer getAllEntitlementsSummaryRisk() {
        return allEntitlementsSummaryRisk;
    }
}
