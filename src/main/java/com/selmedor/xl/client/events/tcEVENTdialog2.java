/*
 * Applies error code "dialog2" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog2 extends tcBaseEvent {
  public tcEVENTdialog2() {
    setEventName("tcEVENTdialog2");
  }

  protected void implementation() throws Exception {
    handleError("dialog2");
  }
}
