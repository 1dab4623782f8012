package oracle.iam.oimcommon.vo;

import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * A resource type as certification takes it.
 */
public class ResourceType extends AbstractEntity {

	/**
	 * There are no fields of its own; all state comes from AbstractEntity.
	 */
	private static final long serialVersionUID = 1L;
}
