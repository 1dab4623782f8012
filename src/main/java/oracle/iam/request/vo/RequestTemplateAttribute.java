package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * An attribute of the template a request was raised with, and its value in that request.
 */
public class RequestTemplateAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Serializable value;

    public RequestTemplateAttribute() {
    }

    public RequestTemplateAttribute(String name, Serializable value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Serializable getValue() {
        return value;
    }
}
