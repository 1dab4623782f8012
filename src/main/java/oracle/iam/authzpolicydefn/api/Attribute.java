/*
 * Describes one attribute by id, display name and description; serializable and comparable.
 */
package oracle.iam.authzpolicydefn.api;

import java.io.Serializable;

public interface Attribute extends Serializable, Comparable<Attribute>{

	public String getId();	
	public String getDisplayName();
	public String getDescription();
}
