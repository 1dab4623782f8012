/*
 * Declares constants with no behavior: text labels naming data sections, three one-character
 * delimiters for start, end and middle, and int codes 1 to 4 named for assignee, requester, user
 * and user manager.
 */
package com.selmedor.xl.dataobj.util;

/**
 * Fields of an interface are implicitly public, static and final, so callers read them as
 * tcEmailConstants.EM_USER or by implementing it.
 */
public abstract interface tcEmailConstants
{
  public static final String EM_USER = "User Profile Information";
  public static final String EM_ASSIGNEE = "Assignee Profile Information";
  public static final String csOBJ_DATA_INFO = "Object Data Information";
  public static final String csPROCESS_DATA_INFO = "Process Data Information";
  public static final String EM_REQUEST = "Request Information";
  public static final String EM_REQUESTER = "Requester Information";
  public static final String csREQ_TARGET_INFO = "Request Target Information";

  public static final String EM_OBJECT = "Object Information";
  public static final String csTASK_INFO = "Task Information";
  public static final String EM_PROCESS = "Process Information";

  public static final String EM_START_DELIMITER = "<";
  public static final String EM_END_DELIMITER = ">";
  public static final String EM_MID_DELIMITER = ".";
  /**
   * The recipient codes run from 1 to 4 with no gaps, and none is 0.
   */
  public static final int cnASSIGNEE = 1;

  public static final int cnREQUESTER = 2;
  public static final int cnUSER = 3;
  public static final int cnUSERMANAGER = 4;
}
