/*
 * For a provisioning package whose object is ordered for users, this adds two task definitions
 * under the data object's tos_key, one for user attestation and one for resource attestation. Each
 * task gets four response codes: Certify, Reject, Decline and Delegate. The package type and
 * order-for value come from a join of obj, pkg and tos. Every response code points to one status
 * key read from sta with status 'C'. Each task is saved before its mil_key is read and passed to
 * defineResponseCode.
 */
package com.selmedor.xl.client.events;

public class tcTosAddEntitlementAttestationTasks extends tcBaseEvent {
  public tcTosAddEntitlementAttestationTasks() {
    super();
    setEventName("Adding Entitlement Attestation Tasks");
  }

  /**
   * Only the first row of the join is read. For any other package type, or any order-for value
   * other than "U" (both compared ignoring case), the method returns before creating anything.
   */
  protected void implementation() throws Exception {
    String msQuery = "select obj.obj_order_for, pkg.pkg_type from obj obj, pkg pkg, tos tos where obj.obj_key=pkg.obj_key and pkg.pkg_key=tos.pkg_key and tos.tos_key=?";
    com.selmedor.xl.dataobj.PreparedStatementUtil statement = new com.selmedor.xl.dataobj.PreparedStatementUtil();
    statement.setStatement(getDataBase(), msQuery);
    statement.setInt(1, getDataObject().getInt("tos_key"));
    statement.execute();
    com.selmedor.xl.dataobj.tcDataSet moDs = statement.getDataSet();
    String msTosType = moDs.getString("pkg_type");
    String msOrderFor = moDs.getString("obj_order_for");

    if (!msTosType.equalsIgnoreCase("Provisioning"))
      return;

    // U = User
    if (!msOrderFor.equalsIgnoreCase("U"))
      return;

    statement = new com.selmedor.xl.dataobj.PreparedStatementUtil();
    // Only the first row with status 'C' is used, and all eight response codes share that key.
    statement.setStatement(getDataBase(), "select sta_key from sta where sta_status='C'");
    statement.execute();
    moDs = statement.getDataSet();
    String msStaKey = moDs.getString("sta_key");

    // Both attestation tasks use the same flags: conditional, multiple instances allowed, manual
    // insert disabled, completion not required, and sequence 0.
    com.selmedor.xl.dataobj.tcMIL moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "User Attestation Event Occurred");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_CREATE_MULTIPLE", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();

    // mil_key is read after save, so the response codes below attach to the stored task.
    String msMilKey = moMil.getString("mil_key");

    defineResponseCode(msMilKey, msStaKey, "Certify", "Attested that the entitlement is correct");
    defineResponseCode(msMilKey, msStaKey, "Reject", "Attested that the entitlement is not correct");
    defineResponseCode(msMilKey, msStaKey, "Decline", "Declined to attest");
    defineResponseCode(msMilKey, msStaKey, "Delegate", "Delegated attestation activity");

    // A fresh tcMIL is built for the second task rather than reusing the saved one.
    moMil = new com.selmedor.xl.dataobj.tcMIL(getDataObject(), "", getDataObject().getString("tos_key"), new byte[0]);
    moMil.setString("mil_name", "Resource Attestation Event Occurred");
    moMil.setString("MIL_CONDITIONAL", "1");
    moMil.setString("MIL_CREATE_MULTIPLE", "1");
    moMil.setString("MIL_DISABLE_MANUAL_INSERT", "1");
    moMil.setString("MIL_REQUIRED_COMPLETE", "0");
    moMil.setInt("MIL_SEQUENCE", 0);
    moMil.save();

    msMilKey = moMil.getString("mil_key");

    defineResponseCode(msMilKey, msStaKey, "Certify", "Attest that the entitlement is correct");
    defineResponseCode(msMilKey, msStaKey, "Reject", "Attest that the entitlement is not correct");
    defineResponseCode(msMilKey, msStaKey, "Decline", "Decline to attest");
    defineResponseCode(msMilKey, msStaKey, "Delegate", "Delegate attestation activity");
  }

  /**
   * Saves one response code under the given task key with data level 2. Among the task-building
   * events shown, only this one sets rsc_data_level.
   */
  private void defineResponseCode(String psMilKey, String psStaKey, String psRsaData, String psRsaDesc) {
    com.selmedor.xl.dataobj.tcRSC moRsc = new com.selmedor.xl.dataobj.tcRSC(getDataObject(), "", psMilKey, new byte[0]);
    moRsc.setString("sta_key", psStaKey);
    moRsc.setString("rsc_data", psRsaData);
    moRsc.setString("rsc_desc", psRsaDesc);
    moRsc.setInt("rsc_data_level", 2);
    moRsc.save();
  }
}
