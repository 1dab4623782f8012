// Stand-in for the workflow client's connection settings.
package oracle.bpel.services.workflow.client;

public interface IWorkflowServiceClientConstants {

    enum CONNECTION_PROPERTY {
        EJB_INITIAL_CONTEXT_FACTORY, EJB_PROVIDER_URL, EJB_SECURITY_PRINCIPAL, EJB_SECURITY_CREDENTIALS, MODE, SOAP_END_POINT_ROOT
    }
}
