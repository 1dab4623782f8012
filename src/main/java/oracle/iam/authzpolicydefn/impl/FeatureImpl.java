/*
 * Holds one securable feature with an id and flags copied from its Features constant, plus a
 * display name resolved once for the given locale. It also holds an ordered list of actions. The
 * feature manager fills that list through addAction, which builds each ActionImpl with this
 * feature's id and locale. That way the actions' names and descriptions come from the same locale
 * as the feature's.
 */
package oracle.iam.authzpolicydefn.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Feature;
import oracle.iam.authzpolicydefn.api.FeatureManagerConstants;
import oracle.iam.authzpolicydefn.utils.FeatureManagerUtils;
import oracle.iam.configservice.api.Constants;

/**
 * A feature of FeatureManagerConstants.Features with its actions, its display name read in the
 * given locale. Features sort by display name, ignoring case.
 */
public class FeatureImpl implements Feature {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String displayName;
    private final boolean hasDataConstraints;
    private final boolean managedByUI;
    private final Locale locale;
    /**
     * Returned as is by getActions, so changes a caller makes to it are seen by getAction.
     */
    private final List<Action> actions = new ArrayList<Action>();

    public FeatureImpl(FeatureManagerConstants.Features feature, Locale locale) {
        this.id = feature.getId();
        this.displayName = FeatureManagerUtils.getFeatureDisplayName(id, locale);
        this.hasDataConstraints = feature.hasDataConstraints();
        this.managedByUI = feature.getManagedByUI();
        this.locale = locale;
    }

    /**
     * Package-private, so only code in this package builds the action list; checkDuplicateAndAdd
     * decides how the new action enters it.
     */
    void addAction(String actionId, Constants.Entity attributeEntity) {
        FeatureManagerUtils.checkDuplicateAndAdd(actions, new ActionImpl(id, actionId, attributeEntity, locale));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getHasDataConstraints() {
        return hasDataConstraints;
    }

    public boolean getManagedByUI() {
        return managedByUI;
    }

    public List<Action> getActions() {
        return actions;
    }

    /** The action with this id, or null. */
    public Action getAction(String actionId) {
        // Linear scan in insertion order; a null or unknown id finds nothing and yields null.
        for (Action action : actions) {
            if (action.getId().equals(actionId)) {
                return action;
            }
        }
        return null;
    }

    public int compareTo(Feature other) {
        // String.valueOf turns a null display name into the text "null", so it sorts as that word
        // instead of throwing.
        return String.valueOf(displayName).compareToIgnoreCase(String.valueOf(other.getDisplayName()));
    }
}
