/*
 * Applies error code "dialog1" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog1 extends tcBaseEvent {
  public tcEVENTdialog1() {
    setEventName("tcEVENTdialog1");
  }

  protected void implementation() throws Exception {
    handleError("dialog1");
  }
}
