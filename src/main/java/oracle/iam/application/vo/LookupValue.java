/*
 * Pairs an encode value with a decode value. The fields are package-private, so classes in this
 * package can set them directly. toString joins the two with one space and prints "null" for an
 * unset part, e.g. "US null".
 */
package oracle.iam.application.vo;

import java.io.Serializable;

public class LookupValue implements Serializable {

	private static final long serialVersionUID = -243308898495605767L;
	String encodeValue;
	String decodeValue;

	public LookupValue(){}

	public LookupValue(String encodeValue, String decodeValue) {
		this.encodeValue = encodeValue;
		this.decodeValue = decodeValue;
	}

	public String getEncodeValue() {
		return encodeValue;
	}

	public void setEncodeValue(String encodeValue) {
		this.encodeValue = encodeValue;
	}

	public String getDecodeValue() {
		return decodeValue;
	}

	public void setDecodeValue(String decodeValue) {
		this.decodeValue = decodeValue;
	}

	@Override
	public String toString() {
		return encodeValue + " " + decodeValue;
	}

}
