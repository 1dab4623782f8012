/*
 * Wraps a ConnectorFacade to create, update, delete, enable, disable, lock and unlock target
 * objects, and to run scripted actions, reporting results as plain strings. Each write method
 * builds ICF attributes, either from a field map or as one operational attribute, and calls the
 * facade. It returns "SUCCESS" (or the new uid for create), the text from
 * ExceptionUtil.getResponse for a ConnectorException in most methods, or "ERROR" otherwise. The
 * facade given to the constructor is the only shared state, and no call order is required. The
 * object lookup lets facade exceptions reach the caller, while execute logs failures and returns
 * nothing.
 */
package oracle.iam.connectors.icfcommon;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.util.ExceptionUtil;

import org.identityconnectors.common.logging.Log;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.exceptions.ConnectorException;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.Name;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptionsBuilder;
import org.identityconnectors.framework.common.objects.OperationalAttributes;
import org.identityconnectors.framework.common.objects.ScriptContextBuilder;
import org.identityconnectors.framework.common.objects.Uid;

/**
 * Helper class to perform operations on the target resource
 */
public final class ConnectorOpHelper {
    /**
     * Log facility.
     */
    private static final Log log = Log.getLog(ConnectorOpHelper.class);
    /**
     * The connector facade
     */
    private ConnectorFacade facade = null;

    public ConnectorOpHelper(ConnectorFacade facade) {
        this.facade = facade;
    }

    /**
     * Keys equal to the password name, ignoring case, become a guarded password; Collection values
     * become multi-valued attributes; anything else becomes single-valued. This conversion runs
     * before the try block, so a null or non-String password value throws to the caller instead of
     * yielding "ERROR". On success the new object's uid value is returned.
     */
    public String create(ObjectClass objClass, Map<String, Object> userAttributes) {
        Set<Attribute> atts = new HashSet<Attribute>();
        for (Map.Entry<String, Object> entry : userAttributes.entrySet()) {
            if (OperationalAttributes.PASSWORD_NAME.equalsIgnoreCase(entry.getKey())) {
                GuardedString gs = new GuardedString(((String) entry.getValue()).toCharArray());
                atts.add(AttributeBuilder.buildPassword(gs));
            } else if (entry.getValue() instanceof Collection) {
                atts.add(AttributeBuilder.build(entry.getKey(), (Collection) entry.getValue()));
            } else {
                atts.add(AttributeBuilder.build(entry.getKey(), entry.getValue()));
            }
        }
        // The check keeps the per-attribute loop from running when OK-level logging is off.
        if (log.isOk()) {
            for (Attribute att : atts) {
                log.ok("OW Attributes Set = {0}", att);
            }
        }
        try {
            Uid uid = facade.create(objClass, atts,
                    new OperationOptionsBuilder().build());
            log.ok(objClass.getObjectClassValue() + " object created : " + uid.getUidValue());
            return uid.getUidValue();
        } catch (ConnectorException e) {
            // A ConnectorException is turned into response text by ExceptionUtil; any other
            // exception yields "ERROR" without being logged.
            return ExceptionUtil.getResponse(e);
        } catch (Exception e) {
            return "ERROR";
        }
    }

    /**
     * Deletes the object of the given object class with the given uid.
     */
    public String delete(ObjectClass objClass, String objUid) {
        log.ok("Enter");
        String response = "ERROR";

        log.ok("delete Account  {0}", objUid);

        try {
            // The given string is used directly as the uid value, and delete is called with null
            // operation options.
            Uid uid = new Uid(objUid);
            facade.delete(objClass, uid, null);
            response = "SUCCESS";
        } catch (ConnectorException e) {
            response = ExceptionUtil.getResponse(e);
        } catch (Exception ex) {
            log.error(ex, "An error occurred in deleteAccount()");
        }

        log.ok("Return: {0}", response);
        return response;
    }

    /**
     * Sets the enabled operational attribute to false on an ACCOUNT object. Only a general
     * Exception catch exists here, so a ConnectorException also yields "ERROR" rather than
     * ExceptionUtil text.
     */
    public String disableAccount(String userID) {
        log.ok("Enter");
        String response = "ERROR";

        log.ok("disabling Account := {0}", userID);
        try {
            Uid uid = new Uid(userID);
            Set<Attribute> atts = new HashSet<Attribute>();
            Attribute noAtt = AttributeBuilder.buildEnabled(false);
            atts.add(noAtt);
            facade.update(ObjectClass.ACCOUNT, uid, atts, new OperationOptionsBuilder().build());
            response = "SUCCESS";
        } catch (Exception ex) {
            log.error(ex, "An error occurred while disabling an account");
        }

        log.ok("Return: {0}", response);
        return response;
    }

    /**
     * Mirrors disableAccount with enabled set to true, including returning "ERROR" for every
     * exception.
     */
    public String enableAccount(String userID) {
        log.ok("Enter");
        String response = "ERROR";

        log.ok("disabling Account := {0}", userID);
        try {
            Uid uid = new Uid(userID);
            Set<Attribute> atts = new HashSet<Attribute>();
            Attribute noAtt = AttributeBuilder.buildEnabled(true);
            atts.add(noAtt);
            facade.update(ObjectClass.ACCOUNT, uid, atts, new OperationOptionsBuilder().build());
            response = "SUCCESS";
        } catch (Exception ex) {
            log.error(ex, "An error occurred while disabling an account");
        }

        log.ok("Return: {0}", response);
        return response;
    }

    /**
     * Returns null when the facade finds no object for the uid; facade exceptions are not caught
     * here.
     */
    public ConnectorObject getConnectorObjectByUid(ObjectClass objClass, String objUid) {
        log.ok("Enter");
        Uid uid = new Uid(objUid);
        ConnectorObject co = facade.getObject(objClass, uid, new OperationOptionsBuilder().build());
        if (co != null) {
            log.ok("User {0} found at the target", objUid);
        } else {
            log.ok("User {0} not found at the target", objUid);
        }

        log.ok("Return: {0}", co);
        return co;
    }

    /**
     * Sets the lockout operational attribute to true. Unlike disable and enable, a
     * ConnectorException is mapped through ExceptionUtil.
     */
    public String lockAccount(String userID) {
        log.ok("Enter");
        String response = "ERROR";

        log.ok("disabling Account := {0}", userID);
        try {
            Uid uid = new Uid(userID);
            Set<Attribute> atts = new HashSet<Attribute>();
            Attribute noAtt = AttributeBuilder.buildLockOut(true);
            atts.add(noAtt);
            facade.update(ObjectClass.ACCOUNT, uid, atts, new OperationOptionsBuilder().build());
            response = "SUCCESS";
        } catch (ConnectorException e) {
            response = ExceptionUtil.getResponse(e);
        } catch (Exception ex) {
            log.error(ex, "An error occurred while disabling an account");
        }

        log.ok("Return: {0}", response);
        return response;
    }

    /**
     * Same as lockAccount with lockout set to false.
     */
    public String unlockAccount(String userID) {
        log.ok("Enter");
        String response = "ERROR";

        log.ok("disabling Account := {0}", userID);
        try {
            Uid uid = new Uid(userID);
            Set<Attribute> atts = new HashSet<Attribute>();
            Attribute noAtt = AttributeBuilder.buildLockOut(false);
            atts.add(noAtt);
            facade.update(ObjectClass.ACCOUNT, uid, atts, new OperationOptionsBuilder().build());
            response = "SUCCESS";
        } catch (ConnectorException e) {
            response = ExceptionUtil.getResponse(e);
        } catch (Exception ex) {
            log.error(ex, "An error occurred while disabling an account");
        }

        log.ok("Return: {0}", response);
        return response;
    }

    public String update(ObjectClass objClass, Map<String, Object> objAttributes) {
        log.ok("Enter");

        String response = "ERROR";
        try {
            // The uid comes from the map value under Name.NAME, which must be a String. That entry
            // is also copied into the attribute set below. For example, {__NAME__="jdoe",
            // email="x"} updates uid "jdoe" with both the name and email attributes.
            Uid uid = new Uid((String) objAttributes.get(Name.NAME));
            Set<Attribute> replaceAttributes = new HashSet<Attribute>();
            for (Map.Entry<String, Object> entry : objAttributes.entrySet()) {
                // Conversion here is inside the try block, so a bad password value gives "ERROR"
                // instead of throwing, unlike in create.
                if (OperationalAttributes.PASSWORD_NAME.equalsIgnoreCase(entry.getKey())) {
                    GuardedString gs = new GuardedString(((String) entry.getValue()).toCharArray());
                    replaceAttributes.add(AttributeBuilder.buildPassword(gs));
                } else if (entry.getValue() instanceof Collection) {
                    replaceAttributes.add(AttributeBuilder.build(entry.getKey(), (Collection) entry.getValue()));
                } else {
                    replaceAttributes.add(AttributeBuilder.build(entry.getKey(), entry.getValue()));
                }
            }
            // Each attribute in the set replaces the current values of that attribute on the
            // target object.
            facade.update(objClass, uid, replaceAttributes, new OperationOptionsBuilder().build());
            response = "SUCCESS";
        } catch (ConnectorException e) {
            response = ExceptionUtil.getResponse(e);
        } catch (Exception e) {
            log.error(e, "Error occured while modifying user");
        }
        log.ok("Response: {0}", response);
        return response;
    }

    /**
     * Executes an Action as a script on the connector or on the resource.
     */
    public void execute(Action action, Set<Attribute> parameters) {
        log.ok("Enter");
        // A null action is a no-op, so callers can pass an unset action without checking first.
        if (action == null) {
            log.ok("No Action to execute");
            return;
        }
        ScriptContextBuilder scb = new ScriptContextBuilder(
                action.getScriptLanguage(), action.getScriptText());
        // The script receives two arguments: "attributes", the parameter set turned into a
        // name-to-value map, and "timing", the name of the action's timing.
        scb.addScriptArgument("attributes", AttributeUtil.toMap(parameters));
        scb.addScriptArgument("timing", action.getTiming().getName());

        log.ok("Executing Action [{0}]", action);

        try {
            // Targets other than CONNECTOR and RESOURCE run nothing. The script context is built
            // only in the branch that uses it.
            switch (action.getTarget()) {
                case CONNECTOR:
                    // Scripts on both the connector and the resource run with null operation
                    // options.
                    facade.runScriptOnConnector(scb.build(), null);
                    break;
                case RESOURCE:
                    facade.runScriptOnResource(scb.build(), null);
                    break;
            }
        } catch (Exception e) {
            // Script failures are logged and swallowed, so the caller gets no signal that the
            // action failed.
            log.error(e, "Error occured while executing action");
        }
        log.ok("Return");
    }
}
