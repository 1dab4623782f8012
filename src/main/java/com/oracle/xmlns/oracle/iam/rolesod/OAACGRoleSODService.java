/*
 * Defines the JAX-WS endpoint interface of the role SOD service described by
 * META-INF/schema/RoleSODService.wsdl, with four operations whose arguments are packed into
 * wrapper classes in the types package. Only invokeOAACG waits for a reply, an OaacgResponse;
 * failureCallBack, callBackOIMWithSODApprovalDecision and callOAACGWithOIMApprovalDecision are
 * one-way, so the caller gets no result and no SOAP fault back. OAACGRoleSODService_Service hands
 * out proxies of this interface, and ObjectFactory from the types package is listed so JAXB knows
 * the message types.
 */
package com.oracle.xmlns.oracle.iam.rolesod;

import com.oracle.xmlns.oracle.iam.rolesod.types.OaacgResponse;
import com.oracle.xmlns.oracle.iam.rolesod.types.ObjectFactory;

import java.util.List;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port QName used in OAACGRoleSODService_Service looks up this same namespace, so the two must
 * change together.
 */
@WebService(name="OAACGRoleSODService", targetNamespace="http://xmlns.oracle.com/oracle/iam/rolesod",
wsdlLocation="META-INF/schema/RoleSODService.wsdl")
@XmlSeeAlso({ObjectFactory.class})
public interface OAACGRoleSODService {
    // Sends a request id and a failure reason inside a FailureCallBack wrapper; being one-way, it
    // must stay void and the caller does not wait for a reply.
    @WebMethod
    @RequestWrapper(localName="failureCallBack", targetNamespace="http://xmlns.oracle.com/oracle/iam/rolesod/types",
                    className="com.oracle.xmlns.oracle.iam.rolesod.types.FailureCallBack")
    @Oneway
    @Action(input="http://xmlns.oracle.com/oracle/iam/rolesod/OAACGRoleSODService/failureCallBack")
    public void failureCallBack(@WebParam(name="requestId",
    targetNamespace="http://xmlns.oracle.com/oracle/iam/rolesod/types")java.lang.String requestId,
    @WebParam(name="failureReason",
              targetNamespace="http://xmlns.oracle.com/oracle/iam/rolesod/types")java.lang.String failureReason);

    // The only request-response operation: the request id goes out inside InvokeOAACG and the
    // reply is unwrapped from the oaacgResponse element of InvokeOAACGResponse. Its input action
    // ends in invokeOAACGRequest rather than the bare operation name, unlike the one-way
    // operations.
    @WebResult(name="oaacgResponse", targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types")
    @RequestWrapper(localName = "invokeOAACG", targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types",
                    className = "com.oracle.xmlns.oracle.iam.rolesod.types.InvokeOAACG")
    @WebMethod
    @ResponseWrapper(localName = "invokeOAACGResponse", targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types",
                     className = "com.oracle.xmlns.oracle.iam.rolesod.types.InvokeOAACGResponse")
    @Action(input = "http://xmlns.oracle.com/oracle/iam/rolesod/OAACGRoleSODService/invokeOAACGRequest",
            output = "http://xmlns.oracle.com/oracle/iam/rolesod/OAACGRoleSODService/invokeOAACGResponse")
    public OaacgResponse invokeOAACG(@WebParam(name = "requestId",
                                                     targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") String requestId);

    // Carries a request id, an approval decision string and an approver comment in a
    // CallBackOIMWithSODApprovalDecision wrapper, one-way, with no reply.
    @Oneway
    @RequestWrapper(localName = "callBackOIMWithSODApprovalDecision", targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types",
                    className = "com.oracle.xmlns.oracle.iam.rolesod.types.CallBackOIMWithSODApprovalDecision")
    @WebMethod
    @Action(input = "http://xmlns.oracle.com/oracle/iam/rolesod/OAACGRoleSODService/callBackOIMWithSODApprovalDecision")
    public void callBackOIMWithSODApprovalDecision(@WebParam(name = "requestId",
                                                             targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") String requestId,
                                                   @WebParam(name = "approvalDecision",
                                                             targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") String approvalDecision,
                                                   @WebParam(name = "approverComment",
                                                             targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") String approverComment);

    // The issue id list becomes one field of the CallOAACGWithOIMApprovalDecision wrapper, so all
    // ids, the decision and the comment go in a single one-way message.
    @Oneway
    @RequestWrapper(localName = "callOAACGWithOIMApprovalDecision", targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types",
                    className = "com.oracle.xmlns.oracle.iam.rolesod.types.CallOAACGWithOIMApprovalDecision")
    @WebMethod
    @Action(input = "http://xmlns.oracle.com/oracle/iam/rolesod/OAACGRoleSODService/callOAACGWithOIMApprovalDecision")
    public void callOAACGWithOIMApprovalDecision(@WebParam(name = "issueIDs",
                                                           targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") List<String> issueIDs,
                                                 @WebParam(name = "approvalDecision",
                                                           targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") String approvalDecision,
                                                 @WebParam(name = "approverComment",
                                                           targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types") String approverComment);
}
