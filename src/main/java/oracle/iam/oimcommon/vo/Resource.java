package oracle.iam.oimcommon.vo;

import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * A resource (an application type) as certification takes it.
 */
public class Resource extends AbstractEntity {

	/**
	 * Kept at 1: changing it breaks resources serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	/** The resource type (namespace) of the resource. */
	private Long resourceTypeId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getResourceTypeId() {
		return resourceTypeId;
	}

	public void setResourceTypeId(Long resourceTypeId) {
		this.resourceTypeId = resourceTypeId;
	}
}
