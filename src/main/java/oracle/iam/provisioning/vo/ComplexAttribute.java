package oracle.iam.provisioning.vo;

import java.util.Set;

/**
 * A multi-valued attribute made of child attributes, such as the fields of a child form.
 */
public class ComplexAttribute extends BasicAttribute {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a Set, so the child attributes keep no guaranteed order and equal ones appear only
     * once.
     */
    private Set<BasicAttribute> childAttrs;

    public Set<BasicAttribute> getChildAttrs() {
        return childAttrs;
    }

    public void setChildAttrs(Set<BasicAttribute> childAttrs) {
        this.childAttrs = childAttrs;
    }
}
