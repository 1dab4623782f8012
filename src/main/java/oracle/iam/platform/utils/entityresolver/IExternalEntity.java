package oracle.iam.platform.utils.entityresolver;

/**
 * An entity kept outside the platform's own entity store (such as an organization) as a resolver
 * hands it out: its type and the values of its attributes.
 */
public interface IExternalEntity {

	public static enum EntityType {
		ORGANIZATION, ROLE, USER
	}

	/**
	 * One enum serves all entity types. An entity asked for another type's attribute gives null.
	 */
	public static enum Attribute {
		ORG_KEY, ORG_NAME, ORG_STATUS, ROLE_KEY, ROLE_NAME, ROLE_CATEGORY_NAME, ROLE_CATEGORY_KEY, USER_NAME
	}

	/** The status values an entity's status attribute compares with. */
	public static enum Status {
		ACTIVE
	}

	public EntityType getEntityType();

	/**
	 * The value of the attribute as text; null when the entity has no value for it.
	 */
	public String resolve(Attribute attribute);
}
