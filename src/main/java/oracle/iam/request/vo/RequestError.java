/*
 * Holds one immutable error message, set once in the constructor and only read afterwards; a null
 * message stays null.
 */
package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * The error a request ended with.
 */
public class RequestError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String errorMessage;

    public RequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
