/*
 * Turns an exception into a short response code by walking an ordered table of exception types and
 * returning the code of the first type the exception is an instance of. An exception that matches
 * none of the types gets ERROR. The class holds only static members and cannot be instantiated.
 */
package oracle.iam.connectors.icfcommon.util;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.exceptions.OIMException;
import oracle.iam.connectors.icfcommon.extension.ValidationException;

import org.identityconnectors.framework.common.exceptions.AlreadyExistsException;
import org.identityconnectors.framework.common.exceptions.ConfigurationException;
import org.identityconnectors.framework.common.exceptions.ConnectionBrokenException;
import org.identityconnectors.framework.common.exceptions.ConnectionFailedException;
import org.identityconnectors.framework.common.exceptions.ConnectorException;
import org.identityconnectors.framework.common.exceptions.ConnectorIOException;
import org.identityconnectors.framework.common.exceptions.ConnectorSecurityException;
import org.identityconnectors.framework.common.exceptions.InvalidCredentialException;
import org.identityconnectors.framework.common.exceptions.InvalidPasswordException;
import org.identityconnectors.framework.common.exceptions.OperationTimeoutException;
import org.identityconnectors.framework.common.exceptions.PasswordExpiredException;
import org.identityconnectors.framework.common.exceptions.PermissionDeniedException;
import org.identityconnectors.framework.common.exceptions.UnknownUidException;

public final class ExceptionUtil {
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";
    /**
     * LinkedHashMap keeps insertion order, and getResponse relies on it: an exception that matches
     * several entries gets the code of the earliest. A new entry must therefore go before any
     * broader type it extends, or the broader code wins.
     */
    private static final Map<String, Class<? extends Exception>> RESPONSE_CODE_EXCEPTION = new LinkedHashMap<String, Class<? extends Exception>>();
    static {
        RESPONSE_CODE_EXCEPTION.put("OBJECT_ALREADY_EXISTS", AlreadyExistsException.class);
        RESPONSE_CODE_EXCEPTION.put("CONNECTION_BROKEN", ConnectionBrokenException.class);
        RESPONSE_CODE_EXCEPTION.put("CONFIGURATION_ERROR", ConfigurationException.class);
        RESPONSE_CODE_EXCEPTION.put("UNKNOWN_UID", UnknownUidException.class);
        RESPONSE_CODE_EXCEPTION.put("PASSWORD_EXPIRED", PasswordExpiredException.class);
        RESPONSE_CODE_EXCEPTION.put("OPERATION_TIMEOUT", OperationTimeoutException.class);
        RESPONSE_CODE_EXCEPTION.put("INVALID_PASSWORD", InvalidPasswordException.class);
        RESPONSE_CODE_EXCEPTION.put("INVALID_CREDENTIAL", InvalidCredentialException.class);
        RESPONSE_CODE_EXCEPTION.put("CONNECTION_FAILED", ConnectionFailedException.class);
        RESPONSE_CODE_EXCEPTION.put("CONNECTOR_IO_ERROR", ConnectorIOException.class);
        RESPONSE_CODE_EXCEPTION.put("PERMISSION_DENIED", PermissionDeniedException.class);
        RESPONSE_CODE_EXCEPTION.put("SECURITY_EXCEPTION", ConnectorSecurityException.class);
        RESPONSE_CODE_EXCEPTION.put("CONNECTOR_EXCEPTION", ConnectorException.class);

        RESPONSE_CODE_EXCEPTION.put("ICFINTEGRATION_EXCEPTION", IntegrationException.class);
        RESPONSE_CODE_EXCEPTION.put("OIM_EXCEPTION", OIMException.class);

        RESPONSE_CODE_EXCEPTION.put("VALIDATION_FAILED", ValidationException.class);
    }

    public static String getResponse(final Exception exc) {
        for (final Map.Entry<String, Class<? extends Exception>> entry : RESPONSE_CODE_EXCEPTION.entrySet()) {
            // isAssignableFrom accepts the listed class and any subclass, so a ConnectorException
            // subclass not matched by an earlier entry gets CONNECTOR_EXCEPTION. A null exc fails
            // with NullPointerException at getClass.
            if (entry.getValue().isAssignableFrom(exc.getClass())) {
                return entry.getKey();
            }
        }

        // Reached only when no entry matches; SUCCESS is never produced by this method and is left
        // to callers.
        return ERROR;
    }

    /**
     * Throwing here also stops instances from being created through reflection.
     */
    private ExceptionUtil() {
        throw new AssertionError();
    }
}
