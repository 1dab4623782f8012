package oracle.iam.request.vo;

/**
 * Stages of a request.
 */
public class RequestStage {

    /**
     * The stages of a request that is neither carried out nor ended: it waits for approval, for
     * its child requests or for its fulfillment.
     */
    public static enum RequestPendingStageEnum {
        /**
         * Each constant carries the stage text shown for it. That text differs from name(), so
         * code matching stages by text must use getRequestStage.
         */
        OBTAINING_REQUEST_APPROVAL("Obtaining Request Approval"),
        OBTAINING_OPERATION_APPROVAL("Obtaining Operation Approval"),
        REQUEST_APPROVAL_AUTO_APPROVED("Request Approval Auto Approved"),
        OPERATION_APPROVAL_AUTO_APPROVED("Operation Approval Auto Approved"),
        REQUEST_AUTO_APPROVED("Request Auto Approved"),
        OPERATION_INITIATED("Operation Initiated"),
        REQUEST_AWAITING_CHILD_REQUESTS_COMPLETION("Request Awaiting Child Requests Completion"),
        REQUEST_APPROVED_FULFILLMENT_PENDING("Request Approved Fulfillment Pending");

        private final String requestStage;

        private RequestPendingStageEnum(String requestStage) {
            this.requestStage = requestStage;
        }

        public String getRequestStage() {
            return requestStage;
        }
    }
}
