/*
 * Applies error code "dialog9" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog9 extends tcBaseEvent {
  public tcEVENTdialog9() {
    setEventName("tcEVENTdialog9");
  }

  protected void implementation() throws Exception {
    handleError("dialog9");
  }
}
