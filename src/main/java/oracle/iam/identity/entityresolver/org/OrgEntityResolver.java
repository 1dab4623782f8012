/*
 * Resolves organization ids into external entities that carry each organization's id, name and
 * status, using the organization manager service fetched from Platform on every call. A single id
 * is looked up with a direct details call, while a list of ids is grouped by the inherited split
 * helper with a size of 100. Each group becomes one OR search on the id field, and all results are
 * merged into a single map. Parent lookup reads the parent key attribute and then reuses the
 * single-id path. Organization manager and access-denied exceptions are logged at SEVERE and
 * rethrown wrapped in SuperRuntimeException.
 */
package oracle.iam.identity.entityresolver.org;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.entityresolver.EntityResolverBase;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.entityresolver.IExternalEntity;
import oracle.iam.platform.utils.entityresolver.IExternalEntityResolver;

public class OrgEntityResolver extends EntityResolverBase implements IExternalEntityResolver {

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.entityresolver.IExternalEntityResolver#getExternalEntity(java.lang.String)
	 */
	@Override
	public IExternalEntity getExternalEntity(String entityId) {
		final String METHOD_NAME = "getExternalEntity";
		Organization org = null;

		// The service is requested through its internal interface and used through the public
		// OrganizationManager type.
		OrganizationManager orgMgr = (OrganizationManager) Platform.getService(OrganizationManagerInternal.class);
		// Only name and status are requested, because those are the only attributes read when the
		// entity is built below.
		Set<String> retAttrs = new HashSet<>();
		retAttrs.add(OrganizationManagerConstants.AttributeName.ORG_NAME.getId());
		retAttrs.add(OrganizationManagerConstants.AttributeName.ORG_STATUS.getId());

		try {
			org = orgMgr.getDetails(entityId, retAttrs, false);
		} catch (OrganizationManagerException e) {
			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME,
					"Error while getting details of org: " + entityId, e);
			// Wrapping turns the checked exception into an unchecked one, so it can leave this
			// overriding method.
			throw new SuperRuntimeException(e);
		} catch (AccessDeniedException e) {
			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME,
					"Error while getting details of org: " + entityId, e);
			throw new SuperRuntimeException(e);
		}
		__.LOGGER.logp(Level.FINE, getClass().getName(), METHOD_NAME, "Org = " + org);
		return new ExternalOrgEntity(org.getEntityId()
				, (String) org.getAttribute(OrganizationManagerConstants.AttributeName.ORG_NAME.getId())
				, (String) org.getAttribute(OrganizationManagerConstants.AttributeName.ORG_STATUS.getId()));
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.entityresolver.IExternalEntityResolver#getExternalEntities(java.util.List)
	 */
	@Override
	public Map<String, IExternalEntity> getExternalEntities(List<String> entityIds) {
		final String METHOD_NAME = "getExternalEntities";
		// Each group gets one search, which keeps the size of a single OR criteria bounded.
		List<List<String>> splittedList = split(entityIds, 100);
		Map<String, IExternalEntity> map = new HashMap<String, IExternalEntity>();
		for (List<String> idList : splittedList) {
			// The criteria is reset for each group so that groups do not accumulate each other's
			// ids.
			SearchCriteria criteria = null;
			for (String entityId : idList) {
				if (null == criteria) {
					criteria = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId(), entityId
							, SearchCriteria.Operator.EQUAL);
				} else {
					SearchCriteria sc = new SearchCriteria(OrganizationManagerConstants.AttributeName.ID_FIELD.getId()
							, entityId
							, SearchCriteria.Operator.EQUAL);
					// Each new id wraps the criteria built so far. For ids a, b and c in that
					// order, the final tree is c OR (b OR a).
					criteria = new SearchCriteria(sc, criteria, SearchCriteria.Operator.OR);
				}
			}

			__.LOGGER.logp(Level.FINEST, getClass().getName(), METHOD_NAME, "final search criteria : " + criteria);
			OrganizationManager orgMgr = (OrganizationManager) Platform.getService(OrganizationManagerInternal.class);
			Set<String> retAttrs = new HashSet<>();
			retAttrs.add(OrganizationManagerConstants.AttributeName.ORG_NAME.getId());
			retAttrs.add(OrganizationManagerConstants.AttributeName.ORG_STATUS.getId());

			try {
				// Organizations that match none of the ids are not returned. Requested ids with no
				// organization therefore have no key in the map.
				List<Organization> orgs = orgMgr.search(criteria, retAttrs, null);
				for (Organization org : orgs) {
					ExternalOrgEntity orgEntity = new ExternalOrgEntity(org.getEntityId(), (String) org
							.getAttribute(OrganizationManagerConstants.AttributeName.ORG_NAME.getId())
							, (String) org.getAttribute(OrganizationManagerConstants.AttributeName.ORG_STATUS.getId()));
					// The map is keyed by the entity id the search returns, so an id repeated in
					// the input yields one entry, and later groups overwrite earlier ones.
					map.put(org.getEntityId(), orgEntity);
				}
			} catch (OrganizationManagerException e) {
				__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME,
						"Error while searching for criteria: " + criteria, e);
				throw new SuperRuntimeException(e);
			} catch (AccessDeniedException e) {
				__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME,
						"Error while searching for criteria: " + criteria, e);
				throw new SuperRuntimeException(e);
			}
		}
		__.LOGGER.logp(Level.FINEST, getClass().getName(), METHOD_NAME, "returning : " + map.size() + " orgs");
		return map;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.entityresolver.IExternalEntityResolver#getExternalEntityType()
	 */
	@Override
	public IExternalEntity.EntityType getExternalEntityType() {
		return IExternalEntity.EntityType.ORGANIZATION;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.entityresolver.IExternalEntityResolver#transform(oracle.iam.platform.utils.entityresolver.IExternalEntityResolver.Transform, oracle.iam.platform.utils.entityresolver.IExternalEntity)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T transform(Transform transformType, IExternalEntity entity) {
		// A null entity maps to null for every transform type.
		if (entity == null)
			return null;
		switch (transformType) {
		case ID_STRING_TO_LONG:
			// The ORG_KEY value is parsed as a number, so "42" becomes 42L. A non-numeric key
			// throws NumberFormatException from Long.valueOf.
			return (T) Long.valueOf(entity.resolve(IExternalEntity.Attribute.ORG_KEY));
		case ID_LONG_TO_STRING:
			// Because the key is already resolved as a string, this direction returns it
			// unchanged.
			return (T) entity.resolve(IExternalEntity.Attribute.ORG_KEY);
		}
		// Reached for any transform type not handled by the switch.
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.entityresolver.IExternalEntityResolver#getParentEntityType()
	 */
	@Override
	public IExternalEntity.EntityType getParentEntityType() {
		// Organizations form their own hierarchy, so a parent is again an organization.
		return IExternalEntity.EntityType.ORGANIZATION;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.entityresolver.IExternalEntityResolver#getParentEntity(java.lang.String)
	 */
	@Override
	public IExternalEntity getParentEntity(String childEntityId) {
		final String METHOD_NAME = "getParentEntity";

		OrganizationManager orgMgr = (OrganizationManager) Platform.getService(OrganizationManagerInternal.class);
		Set<String> retAttrs = new HashSet<>();
		// Only the parent key is needed here; the parent's name and status come from the second
		// lookup.
		retAttrs.add(OrganizationManagerConstants.AttributeName.ORG_PARENT_KEY.getId());
		Organization org;

		try {
			org = orgMgr.getDetails(childEntityId, retAttrs, false);
			// An organization with no parent key gives null; otherwise the key is then looked up
			// as an id.
			Object parentKey = org.getAttribute(OrganizationManagerConstants.AttributeName.ORG_PARENT_KEY
					.getId());
			if (parentKey == null)
				return null;
			// String.valueOf turns the stored key, whatever its type, into the string id that
			// getExternalEntity expects; for example, a key of 7 becomes "7".
			String parentOrgId = String.valueOf(parentKey);
			// Failures in this nested lookup are already wrapped by getExternalEntity, and they
			// pass through the checked-exception catches below.
			return getExternalEntity(parentOrgId);
		} catch (OrganizationManagerException e) {
			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, "Error while getting details of org: "
					+ childEntityId, e);
			throw new SuperRuntimeException(e);
		} catch (AccessDeniedException e) {
			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, "Error while getting details of org: "
					+ childEntityId, e);
			throw new SuperRuntimeException(e);
		}
	}
}
