// Stand-in for the identity platform's attribute schema; the code only names its locked-reason type.
package oracle.idm.common.ipf.api.schema;

public class AttributeSchema {

    public enum LockedReason {
    }
}
