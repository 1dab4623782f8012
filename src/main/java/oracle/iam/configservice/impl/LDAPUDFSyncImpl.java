package oracle.iam.configservice.impl;

import java.util.HashMap;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.LDAPUDFSync;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.FieldDefinition;

/**
 * Maps an attribute of a user or role (a UDF) to an attribute of the directory they are kept in
 * sync with. The mapping is kept in the definition of the directory's entity ("LDAPUser",
 * "LDAPRole"), attribute to target field, in the metadata store, where the directory
 * reconciliation reads it (EntityManager.getTargetFields). The directory attribute must be one of
 * the entity's object class (ConfigManager.getLDAPAttributeList), unless the caller skips the
 * check (the command line's SkipOVDValidation).
 */
public class LDAPUDFSyncImpl implements LDAPUDFSync {

    /**
     * Maps the attribute name of the entity to the directory attribute ldapAttribute (the command
     * line passes it in the place of dataset); skipValidation leaves out the directory schema check.
     */
    public void addUDFwithLDAP(Entity entity, String name, String ldapAttribute, boolean skipValidation)
            throws AccessDeniedException, NoSuchEntityException, AttributeValidationFailedException, ConfigManagerException,
            AttributeAlreadyExistsException, NoSuchAttributeException {
        ConfigManager config = Platform.getService(ConfigManager.class);
        // Throws for an unknown attribute before anything is changed; its backend type, type,
        // description and multi-valued flag are copied below.
        AttributeDefinition attribute = config.getAttribute(entity, name);
        EntityMetadata md = metadata(directoryEntity(entity));
        // The match ignores case, so "Mail" passes for "mail"; the attribute list is that of the
        // object class named by the entity's provider parameter.
        if (!skipValidation && config.getLDAPAttributeList(md.getProviderParameter("objectclass")).stream()
                .noneMatch(ldapAttribute::equalsIgnoreCase)) {
            throw new AttributeValidationFailedException(ldapAttribute);
        }
        // An attribute that is already mapped is refused, and nothing is stored.
        if (md.getAttributeMap().containsKey(name)) {
            throw new AttributeAlreadyExistsException(name);
        }
        // Field, mapping and attribute are added together, and the definition is stored only after
        // all three, so a failure before then stores nothing.
        md.addField(new FieldDefinition(ldapAttribute, attribute.getBackendType(), false));
        md.addAttributeMapping(name, ldapAttribute);
        md.addAttribute(new oracle.iam.platform.entitymgr.vo.AttributeDefinition(name, attribute.getType(),
            attribute.getDescription(), false, false, attribute.isMultiValued(), null, null, new HashMap<String, Object>()));
        EntityManagerImpl.storeDefinition(md);
    }

    public void deleteUDFwithLDAP(Entity entity, String name)
            throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException, AccessDeniedException {
        EntityMetadata md = metadata(directoryEntity(entity));
        // A null field means the attribute had no mapping; that throws and stores nothing.
        String field = md.removeAttributeMapping(name);
        if (field == null) {
            throw new NoSuchAttributeException(name);
        }
        md.removeField(field);
        md.removeAttribute(name);
        EntityManagerImpl.storeDefinition(md);
    }

    private static String directoryEntity(Entity entity) {
        // An entity value of "User" gives "LDAPUser".
        return "LDAP" + entity.getValue();
    }

    /** The definition of the directory's entity; a new one while no attribute is mapped. */
    private static EntityMetadata metadata(String directoryEntity) {
        try {
            return Platform.getService(EntityManager.class).getEntityMetadata(directoryEntity);
        } catch (oracle.iam.platform.entitymgr.NoSuchEntityException e) {
            // The new definition is stored only when the first mapping is added.
            return new EntityMetadata(directoryEntity, false);
        }
    }
}
