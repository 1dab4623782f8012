package oracle.iam.scheduler.vo;

import java.io.Serializable;

/**
 * A parameter of a scheduled task or job: its name, the type of its value (one of the DATA_TYPE
 * constants, after the task definition's string-, number-, boolean- and it-res-param), whether it
 * is required or kept encrypted, its help text and, for a job, its value.
 */
public class JobParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String DATA_TYPE_STRING = "String";
	public static final String DATA_TYPE_NUMBER = "Number";
	public static final String DATA_TYPE_BOOLEAN = "Boolean";
	public static final String DATA_TYPE_ITRESOURCE = "ITResource";

	private String name;
	/**
	 * A new parameter is a String parameter unless set otherwise.
	 */
	private String dataType = DATA_TYPE_STRING;
	/**
	 * Any Serializable value; a job seeded from a file holds trimmed String values.
	 */
	private Serializable value;
	private boolean required;
	private boolean encrypted;
	private String helpText;

	/**
	 * The name stays null until it is set; a job's parameters are keyed by it.
	 */
	public JobParameter() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}
}
