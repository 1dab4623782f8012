/*
 * Names the operation kinds Insert, Update, Delete, Create and Write as shared string constants.
 */
package com.selmedor.xl.vo;

public interface Constants 
{
	public static final String INSERT = "Insert";
	public static final String UPDATE = "Update";
	public static final String DELETE = "Delete";
	public static final String CREATE = "Create";
	public static final String WRITE = "Write";
}
