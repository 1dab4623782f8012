/*
 * Applies error code "dialog7" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog7 extends tcBaseEvent {
  public tcEVENTdialog7() {
    setEventName("tcEVENTdialog7");
  }

  protected void implementation() throws Exception {
    handleError("dialog7");
  }
}
