/*
 * Lists where an action script executes, connector or resource; enumOf matches the label exactly,
 * case included, and throws IllegalArgumentException for anything else, null included.
 */
package oracle.iam.application.vo;

/**
 * Refers to the target of execution of action script
 */
public enum ActionTarget {
	Connector("Connector"),
	Resource("Resource");
	
	private String target;
	
	ActionTarget(String target){
		this.target=target;
	}
	
	@Override
	public String toString(){
		return target;
	}
	
	public static ActionTarget enumOf(String type) {
		for (ActionTarget val : ActionTarget.values() ) {
			if ( val.toString().equals(type) )
				return val;
		}
		throw new IllegalArgumentException(type);
	}

}
