/*
 * Shared constants for a form builder: numeric form-type codes, labels for a component tree, fully
 * qualified class names of data-bound form components, and the property labels each kind of
 * component carries. Interface fields are implicitly public static final, so classes that
 * implement it use them without qualification. The cas...PROPS arrays tie property labels to
 * component kinds. csPROCESS_TYPE and csOBJECT_TYPE are the sdk_type codes tcFormData matches when
 * it looks up process and object forms.
 */
package com.selmedor.xl.dataobj.util;

public interface tcFormBuilderConstants {

  // Type of form

  int SIMPLE_SERVICE_FORM = 2;
  int PROCESS_FORM        = 3;
  int OBJECT_FORM         = 4;
  int SYSTEM_FORM         = 5;

  // Tree icons

  String cs_ROOT_GIF      = "";
  String csCOMPONENT_GIF  = "";
  String csPROPERTY_GIF   = "";

  // Tree root

  String csROOT_NAME = "Components";

  // Process Form Class Names

  String csUD_PROCESS_CLIENT_DATA_OBJ =
         "com.selmedor.xl.client.dataobj.tcUDProcessClient";

  /**
   * Class names are held as plain strings, so renaming or moving one of these classes is not
   * caught at compile time and the string must be changed by hand.
   */
  String csUD_OBJECT_CLIENT_DATA_OBJ =
         "com.selmedor.xl.client.dataobj.tcUDObjectClient";

  // Data sensitive component interfaces

  String csDATA_AWARE             = "com.selmedor.xl.gui.base.tcDataAware";
  /**
   * Each interface name below pairs with a properties array only through matching names; kinds
   * with no array, such as check boxes and combo boxes, list no extra properties here.
   */
  String csDATA_LOOKUP            = "com.selmedor.xl.gui.base.tcDataLookup";
  String csDATA_LOOKUP_TABLE      = "com.selmedor.xl.gui.base.tcDataLookupTable";
  String csLOOKUP_FIELD           = "com.selmedor.xl.gui.base.tcLookupField";
  String csDO_LOOKUP_FIELD        = "com.selmedor.xl.gui.base.tcDisplayOnlyLookup";
  String csIT_RESOURCE_LOOKUP_FIELD
         = "com.selmedor.xl.client.base.tcITResourceLookupField";
  String csTEXT_FIELD             = "com.selmedor.xl.gui.base.tcTextField";
  String csDO_TEXT_FIELD          = "com.selmedor.xl.gui.base.tcDisplayOnlyField";
  String csDO_DATE_FIELD          = "com.selmedor.xl.gui.base.tcDisplayOnlyDateField";
  String csDATE_FIELD_DLG         = "com.selmedor.xl.gui.base.tcDateFieldWithDialog";
  String csRADIO_BUTTON           = "com.selmedor.xl.gui.base.tcRadioButton";
  String csTEXT_AREA              = "com.selmedor.xl.gui.base.tcJTextArea";
  String csDO_TEXT_AREA           = "com.selmedor.xl.gui.base.tcDisplayOnlyArea";
  String csCHECK_BOX              = "com.selmedor.xl.gui.base.tcCheckBox";
  String csDO_CHECK_BOX           = "com.selmedor.xl.gui.base.tcDisplayOnlyCheckBox";
  String csCOMBO_BOX              = "com.selmedor.xl.gui.base.tcDataComboBox";
  String csDO_COMBO_BOX           = "com.selmedor.xl.gui.base.tcDisplayOnlyComboBox";

  // Data sensitive component properties

  String csREQUIRED                = "Required";
  String csLOOKUP_CODE             = "Lookup Code";
  String csMIN_VALUE               = "Minimum Numeric Value";
  String csMAX_VALUE               = "Maximum Numeric Value";
  String csNUM_OF_ROWS             = "Number of Rows";
  String csAUTO_COMPLETE           = "Auto Complete";
  String csCOL_CAPTIONS            = "Column Captions";
  String csCOL_NAMES               = "Column Names";
  String csCOL_WIDTHS              = "Column Widths";
  String csEXISTING_ONLY           = "Existing Only";
  String csLOOKUP_COL_NAME         = "Lookup Column Name";
  String csLOOKUP_QUERY            = "Lookup Query";
  String csSET_VISIBLE             = "Visible Field";
  String csENTITLEMENT             = "Entitlement";
  String csACCOUNT_DISCRIMINATOR   = "Account Discriminator";
  String csVALID_FROM              = "Entitlement Valid From";
  String csVALID_TO                = "Entitlement Valid To";
  String csRB_LABELS               = "Button Labels";
  String csRB_VALUES               = "Button Values";
  String csIT_TYPE                 = "Type";

  // Boolean str

  String csTRUE       = "true";
  /**
   * Text forms of boolean property values, followed by the one-letter sdk_type codes that
   * tcFormData compares against in its SQL.
   */
  String csFALSE      = "false";
  String csPROCESS_TYPE = "P";
  
  String csOBJECT_TYPE = "O";

  // Properties per data sensitive component

  String casDATA_AWARE_PROPS[]    = {csREQUIRED, csSET_VISIBLE};

  /**
   * csLOOKUP_CODE appears both here and in casDATA_LOOKUP_TABLE_PROPS.
   */
  String casDATA_LOOKUP_PROPS[]   = {csLOOKUP_CODE};

  String casDATA_LOOKUP_TABLE_PROPS[] =
         {csAUTO_COMPLETE, csCOL_CAPTIONS, csCOL_NAMES, csCOL_WIDTHS,
          csEXISTING_ONLY, csLOOKUP_COL_NAME, csLOOKUP_QUERY, csLOOKUP_CODE};

  /**
   * The interface fixes only each array reference; its elements can still be changed, and any
   * change is seen by every class that reads them.
   */
  String casTEXT_FIELD_PROPS[]    = {csMIN_VALUE, csMAX_VALUE};

  String casTEXT_AREA_PROPS[]     = {csNUM_OF_ROWS};

  String casIT_RESOURCE_PROPS[]   = {csIT_TYPE};

  String casRADIO_BUTTON_PROPS[]  = {csRB_LABELS, csRB_VALUES};

}
