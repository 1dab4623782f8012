/*
 * Declares the SOAP port of the SPML web service through JAX-WS. With the BARE style, each
 * operation's body is one XML element, named by its WebParam, and its reply is one element, named
 * by its WebResult. The header parameter is bound from the SOAP header rather than the body and
 * reaches the implementation as a raw DOM element.
 */
package com.oracle.xmlns.idm.identity.webservice.spmlservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameRequestType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

import org.w3c.dom.Element;

/**
 * The port of the SPML service that SPMLService gives; each request may carry a SOAP header
 * element (null for none).
 */
@WebService(name = "SPMLRequestPortType", targetNamespace = "http://xmlns.oracle.com/idm/identity/webservice/SPMLService")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SPMLRequestPortType {

    /**
     * Add: the request element is addRequest and the reply element is addResponse, both in the
     * SPML 2.0 core namespace.
     */
    @WebMethod
    @WebResult(name = "addResponse", targetNamespace = "urn:oasis:names:tc:SPML:2:0", partName = "body")
    AddResponseType spmlAddRequest(
        @WebParam(name = "addRequest", targetNamespace = "urn:oasis:names:tc:SPML:2:0", partName = "body") AddRequestType body,
        @WebParam(name = "header", header = true, partName = "header") Element header);

    /**
     * List targets: listTargetsRequest in and listTargetsResponse out, both in the SPML 2.0 core
     * namespace, with the header bound as for add.
     */
    @WebMethod
    @WebResult(name = "listTargetsResponse", targetNamespace = "urn:oasis:names:tc:SPML:2:0", partName = "body")
    ListTargetsResponseType spmlListTargetsRequest(
        @WebParam(name = "listTargetsRequest", targetNamespace = "urn:oasis:names:tc:SPML:2:0", partName = "body") ListTargetsRequestType body,
        @WebParam(name = "header", header = true, partName = "header") Element header);

    /**
     * Username validation qualifies both its request and response elements with the custom
     * Username namespace instead of the SPML core one.
     */
    @WebMethod
    @WebResult(name = "validateUsernameResponse", targetNamespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username", partName = "body")
    ValidateUsernameResponseType spmlValidateUsernameRequest(
        @WebParam(name = "validateUsernameRequest", targetNamespace = "http://xmlns.oracle.com/idm/identity/spmlv2custom/Username", partName = "body") ValidateUsernameRequestType body,
        @WebParam(name = "header", header = true, partName = "header") Element header);
}
