/*
 * Immutable, serializable keyword and value pair, built from one PTY row; the value is null when
 * that row's column is null.
 */
package oracle.iam.conf.vo;

import java.io.Serializable;

/**
 * One system property: its keyword and its value.
 */
public class SystemProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ptyKeyword;

	private String ptyValue;

	public SystemProperty(String ptyKeyword, String ptyValue) {
		this.ptyKeyword = ptyKeyword;
		this.ptyValue = ptyValue;
	}

	public String getPtyKeyword() {
		return ptyKeyword;
	}

	public String getPtyValue() {
		return ptyValue;
	}
}
