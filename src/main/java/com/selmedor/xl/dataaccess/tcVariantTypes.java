package com.selmedor.xl.dataaccess;

/**
 * Holder class for all Variant types, with helpers to translate between
 * the type values and their printable names.
 */

public class tcVariantTypes {

   /**
    * getVariantTypeValue returns 0 for an unknown name, so UNKNOWN must stay 0 for that fallback
    * to mean "Unknown".
    */
   public final static int UNKNOWN = 0;
   public final static int BOOLEAN = 1;
   public final static int BYTE = 2;
   public final static int BYTE_ARRAY = 3;
   public final static int DATE = 4;
   public final static int DOUBLE = 5;
   public final static int FLOAT = 6;
   public final static int INT = 7;
   public final static int LONG = 8;
   public final static int SHORT = 9;
   public final static int STRING = 10;
   public final static int TIME = 11;
   public final static int TIMESTAMP = 12;

   private tcVariantTypes() {
   }

   /**
	* Gets the human readable name of the variant type specified.
	*
	* @param pnVariantType     Variant type.
	* @return The printable variant type.
	*/
   public static String getVariantTypeName(int pnVariantType) {
	  // A value with no case below keeps this text, so no value can make the method fail.
	  String retval = "Unknown variant type: " + pnVariantType;
	  switch (pnVariantType) {
		 case UNKNOWN:
			retval = "Unknown";
			break;
		 case BOOLEAN:
			retval = "boolean";
			break;
		 case BYTE_ARRAY:
			retval = "byte[]";
			break;
		 case BYTE:
			retval = "byte";
			break;
		 case DATE:
			retval = "Date";
			break;
		 case DOUBLE:
			retval = "double";
			break;
		 case FLOAT:
			retval = "float";
			break;
		 case INT:
			retval = "int";
			break;
		 case LONG:
			retval = "long";
			break;
		 case SHORT:
			retval = "short";
			break;
		 case STRING:
			retval = "String";
			break;
		 case TIME:
			retval = "Time";
			break;
		 case TIMESTAMP:
			retval = "Timestamp";
			break;
	  }
	  return retval;
   }

   /**
	* Gets the variant type value based on the variant type name specified.
	*
	* @param psVariantType   Variant type name
	* @return The variant type value.
	*/
   public static int getVariantTypeValue(String psVariantType) {
	  // Names are matched exactly and case-sensitively. For example, "Boolean" or "INT" gives 0
	  // (UNKNOWN), and a null argument throws NullPointerException.
	  int mnRetval = 0;
	  if (psVariantType.equals("Unknown")) {
		 mnRetval = UNKNOWN;
	  } else if (psVariantType.equals("boolean")) {
		 mnRetval = BOOLEAN;
	  } else if (psVariantType.equals("byte")) {
		 mnRetval = BYTE;
	  } else if (psVariantType.equals("byte[]")) {
		 mnRetval = BYTE_ARRAY;
	  } else if (psVariantType.equals("Date")) {
		 mnRetval = DATE;
	  } else if (psVariantType.equals("double")) {
		 mnRetval = DOUBLE;
	  } else if (psVariantType.equals("float")) {
		 mnRetval = FLOAT;
	  } else if (psVariantType.equals("int")) {
		 mnRetval = INT;
	  } else if (psVariantType.equals("long")) {
		 mnRetval = LONG;
	  } else if (psVariantType.equals("short")) {
		 mnRetval = SHORT;
	  } else if (psVariantType.equals("String")) {
		 mnRetval = STRING;
	  } else if (psVariantType.equals("Time")) {
		 mnRetval = TIME;
	  } else if (psVariantType.equals("Timestamp")) {
		 mnRetval = TIMESTAMP;
	  }
	  return mnRetval;
   }
}
