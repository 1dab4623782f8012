package oracle.iam.oimcommon.vo.base;

import java.io.Serializable;

/**
 * Base of the value objects that have a numeric id.
 */
public abstract class AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. Nothing here generates or checks it.
	 */
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
