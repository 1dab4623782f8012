/*
 * Lists four reconciliation kinds, each carrying an id string equal to its constant name and read
 * back through getId.
 */
package oracle.iam.reconciliation.config.vo;

/**
 * reconciliation types for different operation 
 *
 */
public enum ReconType {
    
	User("User"),
	Group("Group"), 
	GroupMembership("GroupMembership"), 
	GroupHierarchy("GroupHierarchy"); 


	
	
	
	private String id;

    private ReconType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
