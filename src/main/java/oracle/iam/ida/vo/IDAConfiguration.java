/*
 * Plain serializable holder of three settings, each read and written through its own getter and
 * setter with no checks, so any setting stays null until it is set.
 */
package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * The identity audit configuration: the remediator new policy violations are assigned to, and
 * the workflow composite of their remediation tasks.
 */
public class IDAConfiguration implements Serializable {

    /**
     * Kept fixed so that serialized copies stay readable while the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String defaultRemediator;
    /**
     * Says whether defaultRemediator names a user or a role; the two are set separately, so they
     * should be changed together.
     */
    private Remediator.RemediatorType defaultRemediatorType;
    private String remediationComposite;

    public String getDefaultRemediator() {
        return defaultRemediator;
    }

    public void setDefaultRemediator(String defaultRemediator) {
        this.defaultRemediator = defaultRemediator;
    }

    public Remediator.RemediatorType getDefaultRemediatorType() {
        return defaultRemediatorType;
    }

    public void setDefaultRemediatorType(Remediator.RemediatorType defaultRemediatorType) {
        this.defaultRemediatorType = defaultRemediatorType;
    }

    public String getRemediationComposite() {
        return remediationComposite;
    }

    public void setRemediationComposite(String remediationComposite) {
        this.remediationComposite = remediationComposite;
    }
}
