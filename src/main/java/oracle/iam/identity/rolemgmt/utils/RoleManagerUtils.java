package oracle.iam.identity.rolemgmt.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.utils.Utils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Helpers of the role manager: entity attributes, relations and debug logging.
 */
public class RoleManagerUtils {

	private static final Logger LOGGER = SuperLogger.getLogger();

	private RoleManagerUtils() {
	}

	/**
	 * The attribute names of the entity type's definition; null when the definition cannot be read.
	 */
	public static Set<String> getEntityAttributes(String entityType) {
		try {
			EntityManager entityManager = Platform.getService(EntityManager.class);
			// This is a new set, so callers may change the result without touching the metadata's
			// key set.
			return new HashSet<String>(entityManager.getEntityMetadata(entityType).getAttributes().keySet());
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Attributes of entity " + entityType + " could not be read", e);
			// Callers must handle null; the failure is only logged.
			return null;
		}
	}

	/**
	 * Reads into the role the attributes of attrNames that it does not hold yet, such as
	 * user-defined ones, from the role entity.
	 */
	public static void updateRoleAdditionalAttributes(Role role, Set<String> attrNames) throws Exception {
		Set<String> missing = new HashSet<String>();
		for (String name : attrNames) {
			// A name present with a null value counts as held and is not read again.
			if (!role.getAttributes().containsKey(name)) {
				missing.add(name);
			}
		}
		if (missing.isEmpty()) {
			return;
		}
		EntityManager entityManager = Platform.getService(EntityManager.class);
		Set<String> stored = entityManager.getEntityMetadata("Role").getAttributes().keySet();
		// Names outside the Role definition are dropped, so the entity read asks only for stored
		// attributes. When none remain, nothing is read.
		missing.retainAll(stored);
		if (missing.isEmpty()) {
			return;
		}
		Entity entity = entityManager.findEntity("Role", role.getEntityId(), missing);
		for (String name : missing) {
			role.setAttribute(name, entity.getAttribute(name));
		}
	}

	/**
	 * The entities related to the given one through the relation type, rows startIndex to endIndex
	 * of its relations (an endIndex below 1 means all).
	 */
	public static List<Entity> getRelationshipEntities(Entity entity, String relationType, EntityManager entityManager,
			long startIndex, long endIndex) throws Exception {
		List<Entity> related = new ArrayList<Entity>();
		List<Relation> relations = entityManager.findRelation(entity, relationType, null, startIndex, endIndex, null, null);
		// A null result is treated as no relations.
		if (relations == null) {
			return related;
		}
		for (Relation relation : relations) {
			for (Entity participant : relation.getParticipants().values()) {
				// Each relation lists its participants, and the given entity is among them. It is
				// matched by type and ID and left out, so a relation of the entity to itself adds
				// nothing.
				boolean self = entity.getEntityType().equals(participant.getEntityType())
						&& entity.getID().equals(participant.getID());
				if (!self) {
					related.add(participant);
				}
			}
		}
		return related;
	}

	public static String getSystemProperty(String name) {
		return Utils.getSystemProperty(name);
	}

	/**
	 * The name a role is shown by: its display name, or its name when it has none.
	 */
	public static String getRoleName(Role role) {
		String displayName = role.getDisplayName();
		// Only null falls back to the name; an empty display name is kept.
		return displayName != null ? displayName : role.getName();
	}

	public static void debug(String className, String methodName, String message) {
		// This logs at FINEST, so the message shows only when that level is enabled.
		LOGGER.logp(Level.FINEST, className, methodName, message);
	}
}
