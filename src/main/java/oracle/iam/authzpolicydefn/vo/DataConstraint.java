package oracle.iam.authzpolicydefn.vo;

import java.io.Serializable;

/**
 * <p> Java class that represent the data constraints applied to a user management API operations.</p>
 *
 */
public abstract class DataConstraint implements Serializable {

    /**
     * Subclasses render their constraint as a string; a null result may mean there is no
     * constraint.
     */
    public abstract String toConstraint();

}
