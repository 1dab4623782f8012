/*
 * Applies error code "dialog4" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog4 extends tcBaseEvent {
  public tcEVENTdialog4() {
    setEventName("tcEVENTdialog4");
  }

  protected void implementation() throws Exception {
    handleError("dialog4");
  }
}
