/*
 * Carries two string keys, both null until set; getObjKey returns the value stored by setOiuKey.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;

public class AttestationEntitlementVO implements Serializable {
	private String usrKey;
	private String oiuKey;

	public AttestationEntitlementVO() {		
	}
	
	public String getObjKey() {
		return oiuKey;
	}

	public void setOiuKey(String key) {
		oiuKey = key;
	}
	
	public String getUsrKey() {
		return usrKey;
	}

	public void setUsrKey(String userKey) {
		usrKey = userKey;
	}
	
	
}
