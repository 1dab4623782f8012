package oracle.iam.identity.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Common base of the identity value objects (users, roles, organizations, role categories): an
 * entity id and a map of attribute names to values. Two identities of the same class are equal
 * when their entity ids are equal, so lists of them can be compared by id.
 */
public abstract class Identity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityId;

	private HashMap<String, Object> attributes;

	protected Identity(String entityId) {
		this(entityId, null);
	}

	protected Identity(String entityId, HashMap<String, Object> attributes) {
		this.entityId = entityId;
		// A null map is replaced by an empty one, so attributes is never null.
		this.attributes = attributes != null ? attributes : new HashMap<String, Object>();
	}

	public String getEntityId() {
		return entityId;
	}

	public Object getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public void setAttribute(String attributeName, Object value) {
		attributes.put(attributeName, value);
	}

	/**
	 * The live map rather than a copy; changes made through it change this identity.
	 */
	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The classes must match exactly, so a User and a Proxy with the same id are not equal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		String otherId = ((Identity) o).entityId;
		// Attributes take no part in equality or in the hash, so identities with the same id but
		// different attributes are equal.
		return entityId == null ? otherId == null : entityId.equals(otherId);
	}

	@Override
	public int hashCode() {
		return entityId == null ? 0 : entityId.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + entityId + "]" + attributes;
	}
}
