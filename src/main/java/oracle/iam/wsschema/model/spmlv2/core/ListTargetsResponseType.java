package oracle.iam.wsschema.model.spmlv2.core;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response to an SPML list-targets request: the targets of the provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListTargetsResponseType", namespace = "urn:oasis:names:tc:SPML:2:0")
public class ListTargetsResponseType extends ResponseType {

    /**
     * Each target is written as its own repeated target element. A null list and an empty list
     * both write none.
     */
    @XmlElement(name = "target", namespace = "urn:oasis:names:tc:SPML:2:0")
    protected List<String> target;

}
