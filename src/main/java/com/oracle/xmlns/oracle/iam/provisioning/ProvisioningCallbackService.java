/*
 * Declares one SOAP operation, manualProvisioning, which takes five strings and returns one
 * string. The web service runtime binds it to the WSDL under WEB-INF/wsdl, and JAXB uses
 * ObjectFactory from the types package to build the message elements.
 */
package com.oracle.xmlns.oracle.iam.provisioning;

import com.oracle.xmlns.oracle.iam.provisioning.types.ObjectFactory;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;

import oracle.iam.platform.annotations.Service;

/**
 * The Service annotation names ProvisioningCallbackServiceImpl as the implementation class, with
 * ws set to true. Because the binding is BARE, each argument travels as its own message part,
 * parameters1 to parameters5, filling the elements accountID, operationName, operationResponse,
 * requestKey and operationKey in that order, and the return value becomes the result element;
 * reordering the parameters changes which element each argument fills.
 */
@Service(implementation = ProvisioningCallbackServiceImpl.class, ws = true)
@WebService(name = "ProvisioningCallbackService", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning", wsdlLocation = "WEB-INF/wsdl/ProvisioningCallbackService.wsdl")
@XmlSeeAlso({ObjectFactory.class})
public interface ProvisioningCallbackService {

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "manualProvisioning")
    @WebResult(name = "result", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", partName = "parameters")
    @Action(input = "manualProvisioning", output = "http://xmlns.oracle.com/oracle/iam/provisioning/ProvisioningCallbackService/manualProvisioningResponse")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public String manualProvisioning(
        @WebParam(name = "accountID", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", partName = "parameters1")
        String parameters1,
        @WebParam(name = "operationName", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", partName = "parameters2")
        String parameters2,
        @WebParam(name = "operationResponse", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", partName = "parameters3")
        String parameters3,
        @WebParam(name = "requestKey", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", partName = "parameters4")
        String parameters4,
        @WebParam(name = "operationKey", targetNamespace = "http://xmlns.oracle.com/oracle/iam/provisioning/types", partName = "parameters5")
        String parameters5);

}
