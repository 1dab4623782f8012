/*
 * Builds Feature objects on demand from the Features enum, giving each feature its actions.
 * USER_MGMT and SELF_SERV_USER_MGMT take their actions from dedicated enums and are restricted to
 * USER attributes; every other feature takes the constant names of its own action enum. Each call
 * builds fresh FeatureImpl objects, so callers never share or alter the manager's state. The
 * no-locale variants use the locale last given to setLocale.
 */
package oracle.iam.authzpolicydefn.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import oracle.iam.authzpolicydefn.api.Feature;
import oracle.iam.authzpolicydefn.api.FeatureManager;
import oracle.iam.authzpolicydefn.api.FeatureManagerConstants;
import oracle.iam.authzpolicydefn.api.FeatureManagerConstants.Features;
import oracle.iam.configservice.api.Constants;

/**
 * The securable features of FeatureManagerConstants.Features, each with the actions its action
 * constants name, localized through the feature manager resources. Features are sorted by display
 * name.
 */
public class FeatureManagerImpl implements FeatureManager {

    /**
     * Used only by the no-locale getFeatures and getFeature; setLocale changes it for later calls
     * on this instance.
     */
    private Locale locale = FeatureManagerConstants.DEFAULT_LOCALE;

    public FeatureManagerImpl() {
        super();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public List<Feature> getFeatures() {
        return getFeatures(locale);
    }

    public List<Feature> getFeatures(Locale locale) {
        // A new FeatureImpl is made for every constant on every call, so resource lookups for
        // display names repeat each time.
        List<Feature> features = new ArrayList<Feature>();
        for (Features feature : Features.values()) {
            features.add(newFeature(feature, locale));
        }
        // Sorting relies on FeatureImpl.compareTo, which orders by display name ignoring case.
        Collections.sort(features);
        return features;
    }

    public Feature getFeature(String featureId) {
        return getFeature(featureId, locale);
    }

    /** The feature with this id, or null when there is none. */
    public Feature getFeature(String featureId, Locale locale) {
        for (Features feature : Features.values()) {
            // A null featureId matches no constant, so null is returned rather than an exception.
            if (feature.getId().equals(featureId)) {
                return newFeature(feature, locale);
            }
        }
        return null;
    }

    private static Feature newFeature(Features feature, Locale locale) {
        FeatureImpl result = new FeatureImpl(feature, locale);
        Constants.Entity attributeEntity = null;
        // These two features use enums whose getId supplies the action id, and each of their
        // actions is restricted to USER attributes. All other features pass a null entity, so
        // their actions have no attribute restrictions.
        if (feature == Features.USER_MGMT) {
            attributeEntity = Constants.Entity.USER;
            for (FeatureManagerConstants.UserMgmtActionsWithAttributes a : FeatureManagerConstants.UserMgmtActionsWithAttributes.values()) {
                result.addAction(a.getId(), attributeEntity);
            }
        } else if (feature == Features.SELF_SERV_USER_MGMT) {
            attributeEntity = Constants.Entity.USER;
            for (FeatureManagerConstants.SelfServUserMgmtActionsWithAttributes a : FeatureManagerConstants.SelfServUserMgmtActionsWithAttributes.values()) {
                result.addAction(a.getId(), attributeEntity);
            }
        } else {
            // actionIds yields an empty list for a feature it has no case for, so such a feature
            // has no actions.
            for (String actionId : actionIds(feature)) {
                result.addAction(actionId, null);
            }
        }
        return result;
    }

    /** The ids of the action constants that belong to a feature without attribute restrictions. */
    private static List<String> actionIds(Features feature) {
        Enum<?>[] constants;
        switch (feature) {
        case APPROVAL_POLICY: constants = FeatureManagerConstants.ApprovalPolicyManagementFeatureActions.values(); break;
        case AUTH_POLICY_MGMT: constants = FeatureManagerConstants.AuthorizationManagementFeatureActions.values(); break;
        case NOTIFICATION_MGMT: constants = FeatureManagerConstants.NotigicationManagementFeatureActions.values(); break;
        case RECON_MGMT: constants = FeatureManagerConstants.ReconFeatureActions.values(); break;
        case REQUEST_TEMPLATE: constants = FeatureManagerConstants.RequestTemplateManagementFeatureActions.values(); break;
        case REQUEST_TEMPLATE_INSTANCE: constants = FeatureManagerConstants.RequestTemplateInstanceActions.values(); break;
        case SCHEDULER: constants = FeatureManagerConstants.SchedulerFeatureActions.values(); break;
        case SYSTEM_PROPERTIES: constants = FeatureManagerConstants.SystemPropertyFeatureActions.values(); break;
        case DIAGNOSTIC_DASHBOARD: constants = FeatureManagerConstants.DiagnosticDashboardActions.values(); break;
        case PLUG_IN: constants = FeatureManagerConstants.PlugInActions.values(); break;
        case OIM_PLATFORM: constants = FeatureManagerConstants.PlatformServiceActions.values(); break;
        // A Features constant added without a case here ends up with no actions rather than
        // failing.
        default: constants = new Enum<?>[0];
        }
        // every action constant's id equals its name
        List<String> ids = new ArrayList<String>();
        for (Enum<?> constant : constants) {
            ids.add(constant.name());
        }
        return ids;
    }
}
