/*
 * Binds the data-action-handler elements of a post-submission element to a list, which JAXB fills
 * through the field.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The handlers run on a request's data after it was submitted, in their order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "post-submission", propOrder = {
    "dataActionHandler"
})
public class PostSubmission implements Serializable {

    @XmlElement(name = "data-action-handler")
    protected List<DataActionHandler> dataActionHandler;

    // Never returns null: the list is created on first read, and the handlers are added to the
    // returned live list.
    public List<DataActionHandler> getDataActionHandler() {
        if (dataActionHandler == null) {
            dataActionHandler = new ArrayList<DataActionHandler>();
        }
        return this.dataActionHandler;
    }

}
