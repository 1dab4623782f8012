package oracle.iam.oimcommon.vo;

import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * An access policy as risk aggregation takes it.
 */
public class Policy extends AbstractEntity {

	/**
	 * There are no fields of its own; all state comes from AbstractEntity.
	 */
	private static final long serialVersionUID = 1L;
}
