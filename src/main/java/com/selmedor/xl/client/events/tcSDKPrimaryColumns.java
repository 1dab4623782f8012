/*
 * When the data object is being inserted, this creates and saves one column metadata record for
 * each of a fixed set of standard columns, all tied to the record's sdk_key. Most column names are
 * sdk_name plus a fixed suffix, a few are shared key columns, and one key column depends on
 * sdk_type. addColumn builds and saves each record and routes its errors to the triggering data
 * object. After every attempt, successful or not, it runs a package recompile.
 */
package com.selmedor.xl.client.events;

import com.selmedor.xl.dataobj.tcSDC;

/**
 * Event handler that, on insert of the data object, saves one column record per standard
 * column for the table named by sdk_name.
 */
public class tcSDKPrimaryColumns extends tcBaseEvent {
  public tcSDKPrimaryColumns() {
    super();
    setEventName("Creating Primary Columns Metadata");
  }
  
  /**
   * Updates and deletes do nothing here. For an sdk_name of "abc", the first column added is
   * "abc_key", and the later ones follow the same prefix pattern.
   */
  protected void implementation() throws Exception {
    if(this.getDataObject().isInserting()) {
      String msTableName = this.getDataObject().getString("sdk_name");
      
      addColumn(msTableName+"_key",8,19);
      
      // Type "P" adds orc_key, type "O" adds obi_key, and any other type adds neither, so the
      // total column count differs by one between these cases.
      if(this.getDataObject().getString("sdk_type").equals("P")) {
        addColumn("orc_key",8,19);
      } else if(this.getDataObject().getString("sdk_type").equals("O")) {
        addColumn("obi_key",8,19);
      }
      addColumn("pol_key",8,19);
      addColumn(msTableName+"_updateby",8,19);
      addColumn(msTableName+"_update",4,8);
      addColumn(msTableName+"_createby",8,19);
      addColumn(msTableName+"_create",4,8);
      addColumn(msTableName+"_note",10,5000);
      addColumn(msTableName+"_rowver",12,8);
      addColumn(msTableName+"_data_level",9,1);
      addColumn(msTableName+"_version",7,10);
      addColumn("request_key",8,19);
      addColumn(msTableName+"_revoke",10,1);
    }
  }
  /**
   * tcVariantTypes turns the type code into a variant type name, the length is stored as given,
   * and every column gets the default "1". On failure the error receiver is detached and
   * SDK.FAIL_ADD_PRIMARY_COLS is reported through handleError. The recompile in finally runs once
   * per call, so a full insert runs it once per column.
   */
  protected void addColumn(String psColumnName,int pnSqlType,int pnSqlLength) throws Exception {
    tcSDC moSDC = new tcSDC(this.getDataObject(),"",this.getDataObject().getString("sdk_key"),new byte[0]);
    try {
      moSDC.addErrorReceiver(this.getDataObject());
      moSDC.setString("sdc_name",psColumnName);
      moSDC.setString("sdc_variant_type",com.selmedor.xl.dataaccess.tcVariantTypes.getVariantTypeName(pnSqlType));
      moSDC.setInt("sdc_sql_length",pnSqlLength);
      moSDC.setString("sdc_default","1");
      moSDC.save();
      moSDC.removeErrorReceiver(this.getDataObject());
    } catch(Exception e) {
      moSDC.removeErrorReceiver(this.getDataObject());
      handleError("SDK.FAIL_ADD_PRIMARY_COLS");
    } finally {
      com.oracle.iam.platform.utils.dbschema.RecompilePackages.recompilePackages("PrimaryColumns");
    }
  }
}
