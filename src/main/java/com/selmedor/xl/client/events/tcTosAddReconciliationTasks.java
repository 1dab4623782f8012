/*
 * Adds three reconciliation task definitions under the data object's tos_key, one each for insert,
 * update and delete. Each task gets a single "Event Processed" response code. Unlike the
 * attestation and service account events, there is no package type or order-for check, so every
 * triggering record gets all three tasks. All the response codes share the first status key found
 * with sta_status 'C'.
 */
package com.selmedor.xl.client.events;

public class tcTosAddReconciliationTasks extends tcBaseEvent {
  public tcTosAddReconciliationTasks() {
    super();
    setEventName("Adding Reconciliation Task");
  }

  protected void implementation() throws Exception {
    com.selmedor.xl.dataobj.tcDataSet moDs = new com.selmedor.xl.dataobj.tcDataSet();
    moDs.setQuery(getDataBase(), "select sta_key from sta where sta_status='C'");
    moDs.executeQuery();
    String msStaKey = moDs.getString("sta_key");

    // The insert and delete tasks leave MIL_CREATE_MULTIPLE unset, and only the update task sets
    // it to "1".
    com.selmedor.xl.dataobj.tcMIL moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Reconciliation Insert Received");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();
    // The key is read after save and passed on, so the response code attaches to this task.
    String msMilKey = moMil.getString("mil_key");
    defineResponseCode(msMilKey, msStaKey);

    moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Reconciliation Update Received");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_CREATE_MULTIPLE", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();
    msMilKey = moMil.getString("mil_key");
    defineResponseCode(msMilKey, msStaKey);

    moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Reconciliation Delete Received");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();
    msMilKey = moMil.getString("mil_key");
    defineResponseCode(msMilKey, msStaKey);
  }

  /**
   * Every reconciliation task gets the same data and description, and only the task key differs.
   * No data level is set here.
   */
  private void defineResponseCode(String psMilKey, String psStaKey) {
    com.selmedor.xl.dataobj.tcRSC moRsc = new com.selmedor.xl.dataobj.tcRSC(getDataObject(), "", psMilKey, new byte[0]);
    moRsc.setString("sta_key", psStaKey);
    moRsc.setString("rsc_data", "Event Processed");
    moRsc.setString("rsc_desc", "Reconciliation Event Processed");
    moRsc.save();
  }
}
