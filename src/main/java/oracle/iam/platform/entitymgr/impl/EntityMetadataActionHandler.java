/*
 * Applies an entity definition orchestration to the metadata store, then tells the entity manager
 * to forget that definition. For DELETE, the document path held in the target's entity id is
 * deleted through an MDS session. Otherwise the xmlInput parameter is unmarshalled and passed to
 * storeDefinition. Any failure in the store step becomes an EventFailedException, and
 * forgetDefinition runs only when that step succeeds.
 */
package oracle.iam.platform.entitymgr.impl;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.ObjectFactory;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;

/**
 * The action of the metadata orchestrations of entity definitions (type EntityMetadata, target an
 * MDSOrchestration whose entity id is the document, e.g. /db/RA_USER.xml). CREATE and MODIFY keep
 * the definition given as the parameter xmlInput in the metadata store
 * (EntityManagerImpl.storeDefinition), DELETE removes the document; the entity manager then reads
 * the definition anew, also after a restart.
 */
public class EntityMetadataActionHandler implements ActionHandler {

    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        String document = orchestration.getTarget().getEntityId();
        // Takes the last path segment, so "/db/RA_USER.xml" gives "RA_USER.xml"; with no slash,
        // lastIndexOf is -1 and the whole id is kept.
        String name = document.substring(document.lastIndexOf('/') + 1);
        try {
            if ("DELETE".equals(orchestration.getOperation())) {
                MDSSession session = Platform.getMDSInstance().createSession(
                        new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
                session.deleteMetadataObject(session.getMOReference(document));
                // The delete is written only on flush; without it the change stays in the session.
                session.flushChanges();
                // Strips the extension, so "RA_USER.xml" makes "RA_USER" the name to forget.
                if (name.endsWith(".xml"))
                    name = name.substring(0, name.length() - 4);
            } else {
                Object xmlInput = orchestration.getParameters().get("xmlInput");
                // The parameter may arrive wrapped in a ContextAware and is unwrapped to its
                // value. A null or non-String value then fails in the reader or cast, and the
                // catch below reports it.
                if (xmlInput instanceof ContextAware)
                    xmlInput = ((ContextAware) xmlInput).getObjectValue();
                Object o = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller()
                        .unmarshal(new StringReader((String) xmlInput));
                EntityMetadata md = new EntityMetadata(
                        (EntityDefinitionType) (o instanceof JAXBElement ? ((JAXBElement<?>) o).getValue() : o));
                EntityManagerImpl.storeDefinition(md);
                // For CREATE and MODIFY, the name comes from the parsed definition, not from the
                // document path.
                name = md.getName();
            }
        } catch (Exception e) {
            // The message reads like "DELETE /db/RA_USER.xml: " followed by the cause's message.
            throw new EventFailedException(orchestration.getOperation() + " " + document + ": " + e.getMessage(), e);
        }
        // This call sits outside the try, so its failures propagate without being wrapped.
        Platform.getTargetImplementation(Platform.getService(EntityManager.class), EntityManagerImpl.class)
                .forgetDefinition(name);
        return null;
    }

    @Override
    public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        // Bulk orchestrations are not handled and get no result.
        return null;
    }

    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        // Cancellation is always refused.
        return false;
    }

    @Override
    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }

    @Override
    public void initialize(HashMap<String, String> parameters) {
    }
}
