package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * The progress of a certification or of a task: how much of its content is decided.
 */
public abstract class CertificationStats implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Percent of the content decided, 0 to 100. */
    protected double percentComplete;

    /**
     * Subclasses derive the value. For example, 3 of 4 items decided gives 75.0.
     */
    public abstract double getPercentComplete();
}
