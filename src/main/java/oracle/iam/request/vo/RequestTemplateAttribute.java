package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * An attribute of the template a request was raised with, and its value in that request.
 */
public class RequestTemplateAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Serializable, so the attribute stays serializable along with its value.
     */
    private Serializable value;

    public String getName() {
        return name;
    }
}
