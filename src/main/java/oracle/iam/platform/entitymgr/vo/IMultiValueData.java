package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.Collection;

/**
 * The value of a multi-valued attribute: the collection of its values.
 */
public interface IMultiValueData extends Collection<Object>, Serializable {
}
