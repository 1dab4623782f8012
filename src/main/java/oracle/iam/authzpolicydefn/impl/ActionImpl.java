package oracle.iam.authzpolicydefn.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Attribute;
import oracle.iam.authzpolicydefn.api.AuthzPolicyConstants;
import oracle.iam.authzpolicydefn.api.FeatureManagerConstants;
import oracle.iam.authzpolicydefn.exception.AccessDeniedException;
import oracle.iam.authzpolicydefn.exception.AttributeSearchException;
import oracle.iam.authzpolicydefn.utils.FeatureManagerUtils;
import oracle.iam.configservice.api.Constants;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * An action of a feature. An action with an attribute entity is restricted to attributes of that
 * entity: all of them, or those set on it; the entity's attributes are read when first asked for.
 * Actions sort by display name, ignoring case.
 */
public class ActionImpl implements Action {

    private static final long serialVersionUID = 1L;

    private final String id;
    private String displayName;
    private String description;
    private final Constants.Entity attributeEntity;
    private List<Attribute> attributes;
    private boolean allAttributes;

    /**
     * Display name and description are looked up once here, in the given locale; the setters may
     * replace them later.
     */
    public ActionImpl(String featureId, String id, Constants.Entity attributeEntity, Locale locale) {
        this.id = id;
        this.displayName = FeatureManagerUtils.getActionDisplayName(featureId, id, locale);
        this.description = FeatureManagerUtils.getActionDescription(featureId, id, locale);
        this.attributeEntity = attributeEntity;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only actions built with an attribute entity are restricted to attributes.
     */
    public boolean getHasAttributeRestrictions() {
        return attributeEntity != null;
    }

    /** No action turns its data constraint into an obligation by itself. */
    public boolean getConvertDCtoObligation() {
        return false;
    }

    /** The attributes the action is restricted to: all of the entity's unless others were set. */
    public List<Attribute> getAttributes() throws AttributeSearchException {
        // Read once and kept; setting null makes the next call read the entity's attributes again.
        // Without an entity this stays null unless set.
        if (attributes == null && attributeEntity != null) {
            attributes = FeatureManagerUtils.getEntityAttributes(attributeEntity);
        }
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public Constants.Entity getAttributeEntity() {
        return attributeEntity;
    }

    /**
     * The entity's attributes whose display name matches the criteria's value ("*" matches any
     * text, ignoring case), the page STARTROW..ENDROW (from 1) when the params give one. The caller
     * needs the search right on authorization policy management.
     */
    public List<Attribute> searchAttributes(SearchCriteria searchCriteria, Map<String, Object> params)
        throws AccessDeniedException, AttributeSearchException {
        // The right is checked first, so a caller without it is refused even for an action without
        // an attribute entity.
        if (!FeatureManagerUtils.privilegeCheck(FeatureManagerConstants.AuthorizationManagementFeatureActions.SEARCH.getId())) {
            throw new AccessDeniedException("Not allowed to search the attributes of action " + id);
        }
        List<Attribute> found = new ArrayList<Attribute>();
        if (attributeEntity == null) {
            return found;
        }
        String pattern = searchCriteria == null || searchCriteria.getSecondArgument() == null
            ? AuthzPolicyConstants.SEARCH_WILDCARD : searchCriteria.getSecondArgument().toString();
        // The pattern is quoted so other regex characters match literally; each wildcard closes
        // the quote for .*. With "*" as wildcard, "last*" becomes \Qlast\E.*\Q\E and matches "last
        // name".
        String regex = ("\\Q" + pattern.toLowerCase() + "\\E").replace(AuthzPolicyConstants.SEARCH_WILDCARD, "\\E.*\\Q");
        for (Attribute attribute : FeatureManagerUtils.getEntityAttributes(attributeEntity)) {
            // A null display name is compared as the text "null".
            if (String.valueOf(attribute.getDisplayName()).toLowerCase().matches(regex)) {
                found.add(attribute);
            }
        }
        // Both params must be Numbers. Rows are inclusive and counted from 1: STARTROW 11, ENDROW
        // 20 with 15 matches gives rows 11 to 15, indexes 10 to 14; a start past the end gives an
        // empty list.
        if (params != null && params.get(AuthzPolicyConstants.STARTROW) != null && params.get(AuthzPolicyConstants.ENDROW) != null) {
            int start = Math.max(((Number) params.get(AuthzPolicyConstants.STARTROW)).intValue(), AuthzPolicyConstants.PAGINATION_START_ROW);
            int end = Math.min(((Number) params.get(AuthzPolicyConstants.ENDROW)).intValue(), found.size());
            found = start > end ? new ArrayList<Attribute>() : new ArrayList<Attribute>(found.subList(start - 1, end));
        }
        return found;
    }

    public boolean isAllAttributes() {
        return allAttributes;
    }

    public void setAllAttributes(boolean allAttributes) {
        this.allAttributes = allAttributes;
    }

    /**
     * String.valueOf lets a null display name sort as "null" instead of throwing.
     */
    public int compareTo(Action other) {
        return String.valueOf(displayName).compareToIgnoreCase(String.valueOf(other.getDisplayName()));
    }
}
