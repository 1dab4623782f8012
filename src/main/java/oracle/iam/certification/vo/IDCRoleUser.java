package oracle.iam.certification.vo;

/**
 * A member of a role, as taken into a role certification.
 */
public class IDCRoleUser extends IDCUser {

    /**
     * Fixed so serialized members stay readable after fields change.
     */
    private static final long serialVersionUID = 1L;
}
