package oracle.iam.ldapsync.vo;

import java.util.HashMap;

import oracle.iam.ldapsync.exception.LDAPContainerMappingException;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.platform.entitymgr.InvalidDataFormatException;

/**
 * The directory container an entity (user or role) with the given attributes is kept in: the
 * search base of the directory's IT resource.
 */
public class LDAPContainer {

	public enum Type {
		USER, ROLE
	}

	private final Type type;
	private final HashMap<String, Object> attributes;

	public LDAPContainer(Type type, HashMap<String, Object> attributes) {
		this.type = type;
		this.attributes = attributes;
	}

	/**
	 * The container's distinguished name.
	 */
	public Object toBaseDataType() throws LDAPContainerMappingException, InvalidDataFormatException {
		String container;
		try {
			// Every entity gets the same container. Type and attributes only name it in error
			// messages.
			container = LDAPSyncUtil.getITResourceParamValue("Search Base");
		} catch (Exception e) {
			throw new LDAPContainerMappingException("No container for the " + type + " " + attributes, e);
		}
		// A missing or blank search base is an error, never an empty dn.
		if (container == null || container.trim().isEmpty()) {
			throw new LDAPContainerMappingException("No container for the " + type + " " + attributes);
		}
		return container.trim();
	}
}
