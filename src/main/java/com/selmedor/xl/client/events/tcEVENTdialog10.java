/*
 * Applies error code "dialog10" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog10 extends tcBaseEvent {
  public tcEVENTdialog10() {
    setEventName("tcEVENTdialog10");
  }

  protected void implementation() throws Exception {
    handleError("dialog10");
  }
}
