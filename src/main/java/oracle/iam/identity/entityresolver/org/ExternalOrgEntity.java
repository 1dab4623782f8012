/*
 * Immutable organization entity: three final fields, set once in the constructor, are read back
 * through resolve by attribute.
 */
package oracle.iam.identity.entityresolver.org;

import oracle.iam.platform.utils.entityresolver.IExternalEntity;

/**
 * An organization as the organization resolver hands it out: key, name and status.
 */
public class ExternalOrgEntity implements IExternalEntity {

	private final String orgKey;

	private final String orgName;

	private final String orgStatus;

	public ExternalOrgEntity(String orgKey, String orgName, String orgStatus) {
		this.orgKey = orgKey;
		this.orgName = orgName;
		this.orgStatus = orgStatus;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ORGANIZATION;
	}

	@Override
	public String resolve(Attribute attribute) {
		// Maps each of the three organization attributes to its field; any other attribute
		// constant falls to default and gives null rather than an error.
		switch (attribute) {
		case ORG_KEY:
			return orgKey;
		case ORG_NAME:
			return orgName;
		case ORG_STATUS:
			return orgStatus;
		default:
			return null;
		}
	}

	@Override
	public String toString() {
		return "Organization[" + orgKey + ", " + orgName + ", " + orgStatus + "]";
	}
}
