/*
 * Oracle formatter that returns queries unchanged, skipping outer-join rewriting.
 */
package com.selmedor.xl.dataobj;

public class tcOracle9 extends tcOracle {

  public String convertQuery(tcQueryParser poParser, String psQuery) {
    return psQuery;
  }

}
