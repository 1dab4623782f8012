// Stand-in for the monitoring service's workflow-server context values: the flow id of the current workflow flow.
package oracle.dms.ext.soa;

public final class SOADMSCtxParamDescriptors {

    private static final ThreadLocal<String> FLOW_ID = new ThreadLocal<String>();

    private SOADMSCtxParamDescriptors() {
    }

    // No workflow flow runs in this process, so no thread carries a flow id.
    public static String getFlowId() {
        return FLOW_ID.get();
    }
}
