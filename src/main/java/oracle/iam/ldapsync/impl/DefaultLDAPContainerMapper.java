package oracle.iam.ldapsync.impl;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.ldapsync.vo.LDAPContainer;

/**
 * The directory containers of users and roles (see LDAPContainer), with their descriptions (the
 * entity kept there).
 */
public class DefaultLDAPContainerMapper {

	public DefaultLDAPContainerMapper() {
	}

	/**
	 * The containers of the entity ("user" or "role") by their DN.
	 */
	public Map<String, String> getContainerToDescriptionMap(String entity) throws Exception {
		// Any entity but "role" (in any case), null included, is taken as a user.
		LDAPContainer.Type type = "role".equalsIgnoreCase(entity) ? LDAPContainer.Type.ROLE : LDAPContainer.Type.USER;
		Map<String, String> containers = new HashMap<String, String>();
		// The map has one entry: the search base as key, and the entity as given as value.
		containers.put((String) new LDAPContainer(type, new HashMap<String, Object>()).toBaseDataType(), entity);
		return containers;
	}

	public String getUserContainerDN(HashMap<String, Object> attrs) throws Exception {
		return (String) new LDAPContainer(LDAPContainer.Type.USER, attrs).toBaseDataType();
	}

	public String getRoleContainerDN(HashMap<String, Object> attrs) throws Exception {
		return (String) new LDAPContainer(LDAPContainer.Type.ROLE, attrs).toBaseDataType();
	}
}
