/*
 * Returns a fixed CORBA-style repository id string for tcDataBaseIntf from the static id().
 */
package com.selmedor.xl.orb.server;

public class tcDataBaseIntfHelper
{
	public static String id()
	{
		return "IDL:com/selmedor/xl/orb/server/tcDataBaseIntf:1.0";
	} // id
} // class tcDataBaseIntfHelper
