package oracle.iam.templatefeature.vo;

import java.io.Serializable;

/**
 * The outcome of a template feature service call, handed back to the client unchanged: the text
 * the call made.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set once; reverse always gives a non-null text.
     */
    private final String value;

    public Result(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
