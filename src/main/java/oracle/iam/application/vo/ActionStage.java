/*
 * Lists when an action script runs, before or after its action; enumOf accepts only an exact label
 * and throws IllegalArgumentException otherwise, null included.
 */
package oracle.iam.application.vo;

/**
 * Refers to the trigger time for action
 */
public enum ActionStage {
	Before("Before"),
	After("After");
	
	private String stage;
	
	ActionStage(String stage){
		this.stage=stage;
	}
	
	@Override
	public String toString(){
		return stage;
	}
	
	public static ActionStage enumOf(String type) {
		for (ActionStage val : ActionStage.values() ) {
			if ( val.toString().equals(type) )
				return val;
		}
		throw new IllegalArgumentException(type);
	}

}
