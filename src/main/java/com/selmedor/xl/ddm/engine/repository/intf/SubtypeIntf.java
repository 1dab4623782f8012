/*
 * Declares a subtype that exposes a single string value.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

public interface SubtypeIntf {
	public String getValue();
}
