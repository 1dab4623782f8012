/*
 * Describes a feature by id and display name, whether it has data constraints or is managed by the
 * UI, and the actions it offers, as a list or looked up by action id.
 */
package oracle.iam.authzpolicydefn.api;

import java.io.Serializable;
import java.util.List;

public interface Feature extends Serializable, Comparable<Feature>{
	
	public String getId();	
	public String getDisplayName();	
	public boolean getHasDataConstraints();	
	public boolean getManagedByUI();	
	public List<Action> getActions();	
	public Action getAction(String actionId);
	
}
