/*
 * For provisioning packages ordered for users, this adds three service account task definitions
 * under the data object's tos_key: alert, moved and changed. Each task gets one response code. The
 * type check joins obj, pkg and tos on the record's tos_key and reads the first row. All three
 * response codes use the first sta row with status 'C'. Each task is saved, its mil_key is read,
 * and then its response code is saved.
 */
package com.selmedor.xl.client.events;

public class tcTosAddServiceAccountTasks extends tcBaseEvent {
  public tcTosAddServiceAccountTasks() {
    super();
    setEventName("Adding Service Account Task");
  }

  protected void implementation() throws Exception {
    com.selmedor.xl.dataobj.tcDataSet moDs = new com.selmedor.xl.dataobj.tcDataSet();
    // The tos_key is placed into the query as SQL text, whereas the attestation event binds it as
    // a parameter.
    moDs.setQuery(getDataBase(), "select obj.obj_order_for, pkg.pkg_type from obj obj, pkg pkg, tos tos where obj.obj_key=pkg.obj_key and pkg.pkg_key=tos.pkg_key and tos.tos_key=" + getDataObject().getSqlText("tos_key"));
    moDs.executeQuery();
    String msTosType = moDs.getString("pkg_type");
    String msOrderFor = moDs.getString("obj_order_for");

    // If either check fails, the event ends without creating any records. Both comparisons ignore
    // case, so "provisioning" and "u" also pass.
    if (!msTosType.equalsIgnoreCase("Provisioning"))
      return;

    // U = User
    if (!msOrderFor.equalsIgnoreCase("U"))
      return;

    moDs = new com.selmedor.xl.dataobj.tcDataSet();
    moDs.setQuery(getDataBase(), "select sta_key from sta where sta_status='C'");
    moDs.executeQuery();
    String msStaKey = moDs.getString("sta_key");

    // All three tasks share the same flags: conditional, multiple instances allowed, manual insert
    // disabled, completion not required, and sequence 0.
    com.selmedor.xl.dataobj.tcMIL moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Service Account Alert");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_CREATE_MULTIPLE", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();
    String msMilKey = moMil.getString("mil_key");
    defineResponseCode(msMilKey, msStaKey, "Alert Received", "Service Account Alert Received");

    moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Service Account Moved");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_CREATE_MULTIPLE", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();
    msMilKey = moMil.getString("mil_key");
    defineResponseCode(msMilKey, msStaKey, "Service Account Moved", "Service Account Moved");

    moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Service Account Changed");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_CREATE_MULTIPLE", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();
    msMilKey = moMil.getString("mil_key");
    // Here the response data and description are "Account Type Changed", which is not the same
    // text as the task name.
    defineResponseCode(msMilKey, msStaKey, "Account Type Changed", "Account Type Changed");
  }

  /**
   * Saves one response code with the given data and description under the task key, without a data
   * level.
   */
  private void defineResponseCode(String psMilKey, String psStaKey, String psRsaData, String psRsaDesc) {
    com.selmedor.xl.dataobj.tcRSC moRsc = new com.selmedor.xl.dataobj.tcRSC(getDataObject(), "", psMilKey, new byte[0]);
    moRsc.setString("sta_key", psStaKey);
    moRsc.setString("rsc_data", psRsaData);
    moRsc.setString("rsc_desc", psRsaDesc);
    moRsc.save();
  }
}
