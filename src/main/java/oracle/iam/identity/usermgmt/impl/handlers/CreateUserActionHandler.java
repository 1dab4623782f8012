/*
 * Creates one user for an orchestration event and returns the new user's key. The orchestration's
 * parameters are copied into an attribute map, which becomes a User with no key. The user manager
 * creates it, and the created user's entity id is returned as context-aware text. Any failure is
 * rethrown as a failed event for the process.
 */
package oracle.iam.identity.usermgmt.impl.handlers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Action handler of the CREATE orchestration of a user: creates, through the user manager, the
 * user whose attributes are the orchestration's parameters; gives the new user's key.
 */
public class CreateUserActionHandler implements ActionHandler {

    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        // The parameters are typed Serializable but User takes a HashMap of Object values, so the
        // entries are copied one by one.
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        for (Map.Entry<String, Serializable> parameter : orchestration.getParameters().entrySet()) {
            attributes.put(parameter.getKey(), parameter.getValue());
        }
        try {
            // The null entity id leaves the key to the user manager, so the key returned is the
            // one the created user got.
            return new ContextAwareString(Platform.getService(UserManager.class).create(new User(null, attributes)).getEntityId());
        } catch (Exception e) {
            // Every exception, checked or not, becomes one failed event that carries the process
            // id, this handler's class name, the cause and the cause's message.
            throw new EventFailedException(processId, null, "The user could not be created: " + e.getMessage(), null,
                    getClass().getName(), e);
        }
    }

    @Override
    public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        return null;
    }

    @Override
    public void initialize(HashMap<String, String> parameters) {
    }

    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
    }

    @Override
    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }
}
