package oracle.iam.authzpolicydefn.vo;

/**
 * <p> Java class that represent the lack of data constraints.</p>
 *
 */
public class EmptyDataConstraint extends DataConstraint {

    @Override
    public String toConstraint() {
        // Returns null to mean no constraint applies.
        return null;
    }

}
