/*
 * Applies error code "dialog5" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog5 extends tcBaseEvent {
  public tcEVENTdialog5() {
    setEventName("tcEVENTdialog5");
  }

  protected void implementation() throws Exception {
    handleError("dialog5");
  }
}
