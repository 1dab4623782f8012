/*
 * Exposes certification task lifecycle events as web service operations and forwards each one to
 * the platform's CertificationService. Every operation follows the same path: it traces entry at
 * FINER when enabled, parses the certification id string into a Long, looks up the service through
 * Platform.getService, and then delegates with the remaining arguments unchanged. Failures from
 * the service call are logged at WARNING and swallowed, so the web service caller sees a normal
 * return. Only a failure before the try block, such as an id that cannot be parsed, reaches the
 * caller.
 */
package oracle.iam.certification.ws;

import java.util.logging.Level;

import javax.jws.WebMethod;
import javax.jws.WebParam;

import oracle.iam.certification.api.CertificationService;
import oracle.iam.platform.Platform;
import oracle.webservices.annotations.PortableWebService;

@PortableWebService(portName = "CertificationCallbackPort")
public class CertificationCallback {

    /**
     * The logger's entering call receives this class name so that trace records identify this
     * class.
     */
    private static String CLASSNAME = CertificationCallback.class.getName();

    @WebMethod
    public void taskComplete(String certificationId, String taskUid) {
        final String METHODNAME = "taskComplete";

        // The isLoggable check skips building the argument array when FINER tracing is off.
        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid});

        // Parsing happens outside the try block, so a null or non-numeric id such as "12a" throws
        // NumberFormatException to the caller instead of being logged; "42" becomes 42L.
        Long certId = Long.valueOf(certificationId);

        // The service is looked up on every call, and no reference to it is cached in the class.
        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            certService.taskComplete(certId, taskUid);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060005", e);
        }
    }


    @WebMethod
    public void taskReset(String certificationId, String taskUid, String newReviewer) {
        final String METHODNAME = "taskReset";

        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid});

        Long certId = Long.valueOf(certificationId);
        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            // newReviewer is forwarded exactly as received, with no null or empty check in this
            // method.
            certService.taskReset(certId, taskUid, newReviewer);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060004", e);
        }
    }

    @WebMethod
    public void taskExpire(String certificationId, String taskUid) {
        final String METHODNAME = "taskExpire";

        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid});

        Long certId = Long.valueOf(certificationId);
        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            certService.taskExpire(certId, taskUid);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060001", e);
        }

    }


    @WebMethod
    public void taskReassign(String certificationId, String taskUid, String reviewer) {
        final String METHODNAME = "taskReassign";

        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid, reviewer});

        Long certId = Long.valueOf(certificationId);

        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            certService.taskReassign(certId, taskUid, reviewer);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060002", e);
        }
    }


    @WebMethod
    public void taskProxy(String certificationId, String taskUid, String reviewer, String originalReviewer, String taskStatus) {
        final String METHODNAME = "taskProxy";

        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid, reviewer, taskStatus});

        Long certId = Long.valueOf(certificationId);

        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            // All five values reach the service; only the id is converted, and the status string
            // is forwarded without validation.
            certService.taskProxy(certId, taskUid, reviewer, originalReviewer, taskStatus);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060003", e);
        }
    }


    @WebMethod
    public void taskAcquire(String certificationId, String taskUid, String reviewer) {
        final String METHODNAME = "taskAcquire";

        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid, reviewer});

        Long certId = Long.valueOf(certificationId);

        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            certService.taskAcquire(certId, taskUid, reviewer);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060006", e);
        }
    }

    /**
     * This operation names its parameters explicitly with WebParam, which fixes the part names in
     * the service contract.
     */
    @WebMethod
    public void taskRelease(@WebParam(name = "certificationId") String certificationId,
                            @WebParam(name = "taskUid") String taskUid,
                            @WebParam(name = "reviewer") String reviewer) {
        final String METHODNAME = "taskRelease";

        if (__.LOGGER.isLoggable(Level.FINER))
            __.LOGGER.entering(CLASSNAME, METHODNAME, new String[]{certificationId, taskUid, reviewer});

        Long certId = Long.valueOf(certificationId);

        CertificationService certService = Platform.getService(CertificationService.class);
        try {
            certService.taskRelease(certId, taskUid, reviewer);
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, "IAM-8060006", e);
        }


    }


}
