/*
 * Oracle formatter whose commit statement is null instead of "commit".
 */
package com.selmedor.xl.dataobj;

public class tcOracle8 extends tcOracle {

  public String getCommitStatement() {
      return null;
  }

}
