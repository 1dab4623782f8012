package oracle.iam.application.vo;

/**
 * Signals that a template could not be generated for an application.
 */
public class TemplateGenerationError extends Exception {

    /**
     * Serial version of the serialized form of this exception.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Carries no message or cause; the type alone names the failure.
     */
    public TemplateGenerationError() {
    }
}
