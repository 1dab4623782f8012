/*
 * Holds an organization's name and its parent's id; its own id comes from AbstractEntity.
 */
package oracle.iam.oimcommon.vo;

import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * An organization as the certification importer takes it.
 */
public class Organization extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Only the parent's id is held, not an Organization object, and null is allowed.
	 */
	private Long parentId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
}
