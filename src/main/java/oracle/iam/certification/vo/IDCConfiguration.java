package oracle.iam.certification.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configuration of a certification (or of the certifications of a definition): how users are
 * taken from organizations, what of an application instance and of a role is certified, and the
 * workflow composite of its tasks. Kept as XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class IDCConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The composite whose tasks take the fixed payload of CertificationTaskPayload. */
    public static final String LEGACY_COMPOSITE_NAME = "CertificationProcess";

    private boolean hierarchical;
    private int hierarchyDepth;
    /** "partition/name!version" of the workflow composite of the tasks. */
    private String compositeName;
    /** 0: every application instance; otherwise the definition's own. */
    private int certifyApplicationInstanceOptions;
    /**
     * Defaults to false. Unmarshalled XML without this element therefore leaves role members
     * uncertified, and the same holds for role policies.
     */
    private boolean certifyRoleMembers;
    private boolean certifyRolePolicies;
    /** Whether users who are not active are left out of the certification. */
    private boolean activeUsersOnly;

    /**
     * Whether the composite is the one that takes the fixed payload: no composite, or one whose
     * name (between the partition and the version) is LEGACY_COMPOSITE_NAME.
     */
    public static boolean isLegacyComposite(String compositeName) {
        // No composite configured counts as legacy, so such tasks get the fixed payload.
        if (compositeName == null || compositeName.length() == 0) {
            return true;
        }
        // Cuts only up to the first '/'; with no '/', indexOf gives -1 and the whole string is
        // kept. For example, "a/b/CertificationProcess" leaves "b/CertificationProcess", which
        // does not match.
        String name = compositeName.substring(compositeName.indexOf('/') + 1);
        int version = name.indexOf('!');
        if (version >= 0) {
            // Drops the version. For example, "default/CertificationProcess!2.0" gives
            // "CertificationProcess", which returns true.
            name = name.substring(0, version);
        }
        // The match is exact and case-sensitive.
        return LEGACY_COMPOSITE_NAME.equals(name);
    }

    public boolean isHierarchical() {
        return hierarchical;
    }

    public void setHierarchical(boolean hierarchical) {
        this.hierarchical = hierarchical;
    }

    public int getHierarchyDepth() {
        return hierarchyDepth;
    }

    public void setHierarchyDepth(int hierarchyDepth) {
        this.hierarchyDepth = hierarchyDepth;
    }

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public int getCertifyApplicationInstanceOptions() {
        return certifyApplicationInstanceOptions;
    }

    public void setCertifyApplicationInstanceOptions(int certifyApplicationInstanceOptions) {
        this.certifyApplicationInstanceOptions = certifyApplicationInstanceOptions;
    }

    public boolean isCertifyRoleMembers() {
        return certifyRoleMembers;
    }

    public void setCertifyRoleMembers(boolean certifyRoleMembers) {
        this.certifyRoleMembers = certifyRoleMembers;
    }

    public boolean isCertifyRolePolicies() {
        return certifyRolePolicies;
    }

    public void setCertifyRolePolicies(boolean certifyRolePolicies) {
        this.certifyRolePolicies = certifyRolePolicies;
    }

    public boolean isActiveUsersOnly() {
        return activeUsersOnly;
    }

    public void setActiveUsersOnly(boolean activeUsersOnly) {
        this.activeUsersOnly = activeUsersOnly;
    }
}
