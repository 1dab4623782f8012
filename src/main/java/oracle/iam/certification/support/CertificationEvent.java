/*
 * Carries a certification ID and a state code as a Spring application event. Both fields stay null
 * until their setters are called, and the state must be set before publishing, because the default
 * listener calls equals on it.
 */
package oracle.iam.certification.support;

import org.springframework.context.ApplicationEvent;

/**
 * An event which carries the certification ID and its state.
 */
public class CertificationEvent extends ApplicationEvent {

    private Long certificationId;
    private Integer certificationState;

    public CertificationEvent(Object source) {
        super(source);

    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public Long getCertificationId() {
        return this.certificationId;
    }

    public void setCertificationState(Integer certificationState) {
        this.certificationState = certificationState;
    }

    public Integer getCertificationState() {
        return this.certificationState;
    }
}
