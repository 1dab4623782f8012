package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcODFIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
Data object for the odf table, which maps a source field of an object to a
target field. Source and target fields must have compatible types.

@see com.selmedor.xl.orb.dataobj._tcODFIntfOperations
@see com.selmedor.xl.dataobj.tcTableDataObj
 **/

public class tcODF extends tcTableDataObj implements _tcODFIntfOperations
{
	private static Logger logger = Logger.getLogger("Xellerate.Server");

	/**
	 * tcODF class constructor.
	 **/
	public tcODF()
	{
		isTableName = "odf";
		isKeyName = "odf_key";
	}

	/**
	 * tcODF class constructor.
	 *@param poCreator Instance  of tcOrbServerObject
	 **/
	protected tcODF(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isTableName = "odf";
		isKeyName = "odf_key";
	}

	/**
	 * tcODF class constructor.
	 *@param poCreator Instance  of tcOrbServerObject
	 *@param psOdfKey Key of the odf record.
	 **/
	public tcODF(tcOrbServerObject poCreator, String psOdfKey)
	{
		// An empty row version is used when the caller supplies none.
		this(poCreator, psOdfKey, new byte[0]);

	}

	/**
	 * tcODF class constructor.
	 *@param poCreator Instance  of tcOrbServerObject
	 *@param psOdfKey Key of the odf record.
	 *@param poOdfRowver Row version of the odf record.
	 **/
	public tcODF(tcOrbServerObject poCreator, String psOdfKey, byte[] poOdfRowver)
	{
		super(poCreator);
		isTableName = "odf";
		isKeyName = "odf_key";
		initialize(psOdfKey, poOdfRowver);
	}

	/** 
	 * This method is called by the framework before the
	 * tcODF record is inserted in the odf table.
	 * Validates tos_key and odf_target_name, and Checks for 
	 *  type compatability between ODF_SOURCE_NAME and ODF_TARGET_NAME.
	 */

	protected void eventPreInsert()
	{
  		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcODF/eventPreInsert"));
		//attribute 'tos_key' and 'odf_target_name' should be unique. If this is not true, throw error
		if(validateTosKeyOdfTosSdcKey() == false ){
			logger.error(LoggerMessages.getMessage("DataPreexists","tcODF/eventPreInsert"));
			handleError("DOBJ.GEN_ERROR", new String[] { "The data you are attempting to save already exists."}, new String[0]);
		}
        
  		//check type compatibility between ODF_SOURCE_NAME and ODF_TARGET_NAME
		checkType();
  		super.eventPreInsert();
  		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcODF/eventPreInsert"));
  	}

	/** 
	 * This method is called by the framework before a
	 * tcODF record is updated in the odf table.
	 * Validates that tos_key and odf_target_name are unique.
	 */
	protected void eventPreUpdate()
	{
  		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcODF/eventPreUpdate"));
		
		//attribute 'tos_key' and 'odf_target_name' should be unique. If this is not true, throw error
         if (validateTosKeyOdfTosSdcKey() == false ){
			logger.error(LoggerMessages.getMessage("DataPreexists","tcODF/eventPreUpdate"));
			handleError("DOBJ.GEN_ERROR", new String[] { "The data you are attempting to save already exists."}, new String[0]);
		}
		super.eventPreUpdate();
  		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcODF/eventPreUpdate"));
	}

	/** 
	 * This method is called by the framework after the
	 * tcODF record is inserted in the odf table.
	 */
	protected void eventPostInsert(){
		super.eventPostInsert();
	}

	/** 
	 * This method is called by the framework after the
	 * tcODF record is updated in the odf table.
	 */
	protected void eventPostUpdate(){
		super.eventPostUpdate();
	}

	/** 
	 * Checks if the combination of tos_key and odf_target_name is unique
	 * @return boolean value
	 */
	protected boolean validateTosKeyOdfTosSdcKey(){
		
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcODF/validateTosKeyOdfTosSdcKey"));
		//check if tos_key combined with attribute_name are the same; if so,
		//return false
		try{
			com.selmedor.xl.dataaccess.tcDataSet dsOdf = new com.selmedor.xl.dataaccess.tcDataSet();
	  		
			dsOdf.setQuery(ioDataBase, "select count(*) as count from "
									 + " odf odf where odf.tos_key="+getSqlText("tos_key")+" and odf.ODF_TARGET_NAME="+getSqlText("ODF_TARGET_NAME")
									 + ("".equals(getString(isKeyName)) ? "" : " and odf.odf_key<>"+getSqlText(isKeyName)));
			
			dsOdf.executeQuery();
			if(dsOdf.getInt("count") > 0)
				return false;
		}catch(Exception ex){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcODF/validateTosKeyOdfTosSdcKey",ex.getMessage()),ex);
		}
		
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcODF/validateTosKeyOdfTosSdcKey"));
		return true;
	}

	/** 
	 *  Checks for the type compatability between ODF_SOURCE_NAME and ODF_TARGET_NAME
	 */
	private void checkType(){

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcODF/checkType"));
	
		try{
			String msSourceType = "", msSourceQuery = "";
			msSourceQuery ="select sdc_variant_type from sdc sdc,sdk sdk,obj obj where sdc.sdc_version = sdk.sdk_active_version and sdc.sdk_key = sdk.sdk_key and sdk.sdk_key = obj.sdk_key and sdc_name='"+
							                                 escapeQuotes(getString("ODF_SOURCE_NAME"))+ "' and obj.obj_key = "+getSqlText("OBJ_KEY");
			com.selmedor.xl.dataaccess.tcDataSet moSourceDS = new com.selmedor.xl.dataaccess.tcDataSet();
			moSourceDS.setQuery(getDataBase(), msSourceQuery);
			moSourceDS.executeQuery();
			msSourceType = moSourceDS.getString("sdc_variant_type");

			String msTargetType = "";
			String msTargetQuery = null;

			// An empty child name means the target field belongs to the form of the tos record
			// itself.
			if (getString("ODF_TARGET_CHILD_NAME").equals(""))
			{    
				msTargetQuery = 
					"select sdc_variant_type from sdc sdc,sdk sdk,tos tos where sdc.sdc_version = sdk.sdk_active_version and sdc.sdk_key = sdk.sdk_key and sdk.sdk_key = tos.sdk_key and sdc_name='"+
										 escapeQuotes(getString("ODF_TARGET_NAME"))+ "' and tos_key = " + getSqlText("tos_key");
			}
			else
			{
				// target field belongs to a child form of the target's form
				msTargetQuery = 
					"select sdc_name, sdc_variant_type from sdc sdc,sdk sdk" +
						"\twhere sdc.sdk_key=sdk.sdk_key and sdk.sdk_active_version=sdc.sdc_version and sdc.sdc_name='" +
								escapeQuotes(getString("odf_target_name")) + "'" +
						" and sdk.sdk_key in (select sdh_child_key from sdh sdh, " +
						"sdk sdk where sdk.sdk_key=sdh.sdh_child_key " +
						"and sdh_parent_key=(select sdk.sdk_key from tos tos, " +
						"sdk where sdk.sdk_key=tos.sdk_key and tos_key=" +
								getSqlText("tos_key") + "))";
			}
			
			com.selmedor.xl.dataaccess.tcDataSet moTargetDS = new com.selmedor.xl.dataaccess.tcDataSet();
			moTargetDS.setQuery(getDataBase(), msTargetQuery);
			moTargetDS.executeQuery();
			// If the query finds no row, the value may come back empty. checkTypePair then reports
			// a mismatch for any known source type.
			msTargetType = moTargetDS.getString("sdc_variant_type");

			//check if type of msSourceType and msTargetType are the same; if 
			//not, raise an error
			if (checkTypePair(msSourceType, msTargetType) == false ){
				logger.error(LoggerMessages.getMessage("PairIncomp","tcODF/checkType"));
				handleError("DOBJ.GEN_ERROR", new String[] { "Type Pair is not compatible."}, new String[0]);
			}
		}catch(Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcODF/checkType",e.getMessage()),e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in checkType of the tcODF object, contact system administrator." }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcODF/checkType"));
	}

	/**
	 * Doubles single quotes so the value can be placed inside a SQL string literal.
	 */
	private static String escapeQuotes(String psValue){
		return psValue == null ? null : psValue.replace("'", "''");
	}

	/** 
	 *  Checks for the type compatability between psSourceType and psTargetType 
	 * @param psSourceType value of source type
	 * @param psTargetType value of target type
	 * @return true if the types are compatible
	**/
	private boolean checkTypePair(String psSourceType, String psTargetType){
		
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcODF/checkTypePair"));
		boolean mbValid = true;
		if(psSourceType.equals("Byte")){
			if(!psTargetType.equals("Byte"))
				mbValid = false; 
		}else if(psSourceType.equals("Double")){
			if(!psTargetType.equals("Double"))
				mbValid = false; 
		}else if(psSourceType.equals("Date")){
			if(!psTargetType.equals("Date"))
				mbValid = false; 
		}else if(psSourceType.equals("Byte Array")){
			if(!psTargetType.equals("Byte Array"))
				mbValid = false; 
		}else if(psSourceType.equals("Boolean")){
			if(!psTargetType.equals("Boolean"))
				mbValid = false; 
		}else if(psSourceType.equals("Long")){
			if(!psTargetType.equals("Long"))
				mbValid = false; 
		}else if(psSourceType.equals("String")){
			if(!psTargetType.equals("String"))
				mbValid = false; 
		}else if(psSourceType.equals("Short")){
			if(!psTargetType.equals("Short"))
				mbValid = false; 
		}else if(psSourceType.equals("Integer")){
			if(!psTargetType.equals("Integer"))
				mbValid = false; 
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcODF/checkTypePair"));
		return mbValid;
	}
}
