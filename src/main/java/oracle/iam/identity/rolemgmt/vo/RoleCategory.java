package oracle.iam.identity.rolemgmt.vo;

import oracle.iam.identity.vo.Identity;

/**
 * A role category. Categories are known by name: two categories with the same name, in any case,
 * are equal whatever their keys.
 */
public class RoleCategory extends Identity {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "Role Category Name";

	public RoleCategory(String entityId) {
		super(entityId);
	}

	public String getName() {
		Object name = getAttribute(NAME);
		return name == null ? null : name.toString();
	}

	public void setName(String name) {
		setAttribute(NAME, name);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RoleCategory)) {
			return false;
		}
		String name = getName();
		String other = ((RoleCategory) o).getName();
		// Two categories without a name are equal.
		return name == null ? other == null : name.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		String name = getName();
		// Upper-casing keeps names that differ only in case on one hash, as equals requires. A
		// category without a name hashes to 0.
		return name == null ? 0 : name.toUpperCase().hashCode();
	}
}
