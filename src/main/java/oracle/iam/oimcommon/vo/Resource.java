package oracle.iam.oimcommon.vo;

import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * A resource (an application type) as certification takes it.
 */
public class Resource extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
