/*
 * Binds a root element named process, in the RequestDetails namespace, to three string fields that
 * are read and written directly by field access. The empty type name makes the element's type
 * anonymous, and propOrder fixes the child order as RequestID, RequestModel, then RequestTarget.
 * Marshalling writes them in that order.
 */
package oracle.iam.request.payload;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The payload an approval process of a request is started with: the request's id, model and
 * target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "requestID", "requestModel", "requestTarget" })
@XmlRootElement(name = "process", namespace = "http://xmlns.oracle.com/request/RequestDetails")
public class Process implements Serializable {

    // Each child element carries the same namespace as the root, so an unqualified RequestID in a
    // document does not bind to this field.
    @XmlElement(name = "RequestID", namespace = "http://xmlns.oracle.com/request/RequestDetails")
    protected String requestID;
    @XmlElement(name = "RequestModel", namespace = "http://xmlns.oracle.com/request/RequestDetails")
    protected String requestModel;
    @XmlElement(name = "RequestTarget", namespace = "http://xmlns.oracle.com/request/RequestDetails")
    protected String requestTarget;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String value) {
        this.requestID = value;
    }

    public String getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(String value) {
        this.requestModel = value;
    }

    public String getRequestTarget() {
        return requestTarget;
    }

    public void setRequestTarget(String value) {
        this.requestTarget = value;
    }
}
