/*
 * During insert, this rejects an sdk_name that contains any character other than a letter, a
 * digit, an underscore or one of the database's extra name characters. implementation fills
 * iacValidChars before the character loop, and isValidCharacter reads that field, so it relies on
 * implementation having run first.
 */
package com.selmedor.xl.client.events;

public class tcSDKValidName extends tcBaseEvent {
  char[] iacValidChars=null;
  public tcSDKValidName() {
    super();
    setEventName("Validating SDK Name.");
  }
  
  protected void implementation() throws Exception {
    com.selmedor.xl.dataobj.tcDataSet qDS = new com.selmedor.xl.dataobj.tcDataSet();
    if(this.getDataObject().isInserting()) {
      String msTableName=this.getDataObject().getString("sdk_name");
      try {
        // If the lookup fails, the extra set is empty and only letters, digits and underscore
        // pass.
        iacValidChars=((com.selmedor.xl.dataobj.tcDataBase) this.getDataBase()).getExtraNameCharacters().toCharArray();
      } catch(Exception e) {
        iacValidChars=new char[0];
      }
      
      char[] macTableName=msTableName.toCharArray();
      for(int mnIdx=0; mnIdx<macTableName.length; mnIdx++) {
        // The loop stops at the first bad character, so at most one error is reported. An empty
        // name has no characters and passes.
        if(!isValidCharacter(macTableName[mnIdx])) {
          handleError("SDK.INVALID_TABLE_NAME");
          return;
        }
      }
    }
    
  }
  protected boolean isValidCharacter(char pcChar) {
    if(Character.isLetterOrDigit(pcChar)) {
      return true;
    } else if(pcChar=='_') {
      return true;
    } else {
      for(int mnIdx=0; mnIdx<iacValidChars.length; mnIdx++) {
        if(pcChar==iacValidChars[mnIdx]) return true;
      }
      return false;
    }
  }
}
