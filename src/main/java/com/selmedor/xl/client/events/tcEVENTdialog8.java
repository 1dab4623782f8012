/*
 * Applies error code "dialog8" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog8 extends tcBaseEvent {
  public tcEVENTdialog8() {
    setEventName("tcEVENTdialog8");
  }

  protected void implementation() throws Exception {
    handleError("dialog8");
  }
}
