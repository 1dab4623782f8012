package oracle.iam.identity.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A relationship between two identities, such as a role grant (ID1 the role, ID2 the user) or a
 * role hierarchy link, with the attributes stored on the relationship itself.
 */
public class Relationship implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id1;

	private final String id2;

	/**
	 * Created with the object and never null; changed through setAttribute or through the map
	 * getAttributes hands out.
	 */
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * The order matters: ID1 and ID2 are not interchangeable. There is no equals of its own, so
	 * relationships compare by instance.
	 */
	public Relationship(String id1, String id2) {
		this.id1 = id1;
		this.id2 = id2;
	}

	public String getID1() {
		return id1;
	}

	public String getID2() {
		return id2;
	}

	public Object getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public void setAttribute(String attributeName, Object value) {
		attributes.put(attributeName, value);
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}
}
