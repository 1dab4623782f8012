/*
 * Names the data types a job parameter can take. enumOf maps an exact label back to its constant
 * and throws IllegalArgumentException for anything else, such as "string" or null.
 */
package oracle.iam.application.vo;

public enum JobParamDataType {
	String("String"), Number("Number"), Boolean("Boolean"), ITResource("ITResource");

	private String dataType;

	JobParamDataType(String dataType) {
		this.dataType = dataType;
	}

	public String toString() {
		return dataType;
	}

	public static JobParamDataType enumOf(String type) {
		for (JobParamDataType val : values()) {
			if (val.toString().equals(type)) {
				return val;
			}
		}
		throw new IllegalArgumentException(type);
	}
}
