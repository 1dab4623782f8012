/*
 * Base of the SPML responses: status and error as XML attributes and any number of errorMessage
 * elements, shared by the core, async and user name responses. XmlSeeAlso names each subclass, so
 * a JAXBContext built from this class can also read and write them, for instance when xsi:type
 * picks the subtype.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.async.StatusResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.LookupUsernamePolicyResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.SuggestUsernameResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

/**
 * An SPML response: its status and, on failure, its error and messages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseType", namespace = "urn:oasis:names:tc:SPML:2:0")
@XmlSeeAlso({ AddResponseType.class, ModifyResponseType.class, LookupResponseType.class, ListTargetsResponseType.class,
    StatusResponseType.class, LookupUsernamePolicyResponseType.class, SuggestUsernameResponseType.class,
    ValidateUsernameResponseType.class })
public class ResponseType {

    @XmlAttribute(name = "status")
    protected String status;

    @XmlAttribute(name = "error")
    protected String error;

    // Not created lazily and without a getter, so it stays null when no errorMessage element was
    // read.
    @XmlElement(name = "errorMessage", namespace = "urn:oasis:names:tc:SPML:2:0")
    protected List<String> errorMessage;

}
