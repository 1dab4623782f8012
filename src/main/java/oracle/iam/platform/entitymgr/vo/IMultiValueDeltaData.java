package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * A change to a multi-valued attribute given as the values to add and the values to remove,
 * rather than as the whole new set.
 */
public interface IMultiValueDeltaData extends Serializable {

    /**
     * Only the values to add to the current set, not the whole new set.
     */
    IMultiValueData getValuesToAdd();

    IMultiValueData getValuesToRemove();
}
