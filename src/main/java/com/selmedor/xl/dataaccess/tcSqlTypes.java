/*
 * Defines constants for the JDBC type codes and maps each code to either a printable name or a
 * tcVariantTypes code. Most constants copy java.sql.Types. Three are vendor codes: ORCL_BFILE is
 * -400, a value that java.sql.Types does not use, while ORCL_CLOB (2005) and ORCL_BLOB (2004) have
 * the same values as the standard CLOB and BLOB codes. Both static methods switch on one shared
 * set of codes, and each handles an unmatched code differently.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

/**
 * Constants for the SQL types returned by the JDBC drivers, together with
 * helpers to print them and to map them to variant types.
 */


public class tcSqlTypes {
    public static final int NULL = java.sql.Types.NULL;
    public static final int CHAR     = java.sql.Types.CHAR;
    public static final int NUMERIC  = java.sql.Types.NUMERIC;
    public static final int DECIMAL  = java.sql.Types.DECIMAL;
    public static final int INTEGER  = java.sql.Types.INTEGER;
    public static final int SMALLINT = java.sql.Types.SMALLINT;
    public static final int FLOAT    = java.sql.Types.FLOAT;
    public static final int REAL     = java.sql.Types.REAL;
    public static final int DOUBLE = java.sql.Types.DOUBLE;
    public static final int VARCHAR = java.sql.Types.VARCHAR;
    public static final int DATE = java.sql.Types.DATE;
    public static final int TIME = java.sql.Types.TIME;
    public static final int TIMESTAMP = java.sql.Types.TIMESTAMP;
    public static final int OTHER = java.sql.Types.OTHER;
    public static final int LONGVARCHAR = java.sql.Types.LONGVARCHAR;
    public static final int BINARY = java.sql.Types.BINARY;
    public static final int VARBINARY = java.sql.Types.VARBINARY;
    public static final int LONGVARBINARY = java.sql.Types.LONGVARBINARY;
    public static final int BIGINT   = java.sql.Types.BIGINT;
    public static final int TINYINT  = java.sql.Types.TINYINT;
    public static final int BIT      = java.sql.Types.BIT;
    /**
     * -400 is kept outside the range of java.sql.Types so that a BFILE column can still be given
     * its own switch case in both methods below.
     */
    public static final int ORCL_BFILE = -400;                //non-jdk constant, not included in java.sql.Types
                                                              //used explicitly to map metadata types to sql data types


   public static final int ORCL_CLOB = 2005;//oracle driver Clob type.
   public static final int ORCL_BLOB = 2004;//oracle driver Blob type


   /**
    * The constructor is private so the class is never instantiated; it holds only static members.
    */
   private tcSqlTypes()
   {
   }


/**
 * Translates a java.sql.Types value into a printable String value.
 * The Oracle specific Clob, Blob and Bfile types are recognized as well.
 */
public static String getTypeName(int type)
{
   // This message survives for any code that no case matches. For example, java.sql.Types.ARRAY
   // (2003) yields "Unknown type: 2003.  Please update tcSqlTypes.".
   String retval = "Unknown type: " + type + ".  Please update tcSqlTypes.";
   switch( type )
   {
      case java.sql.Types.BIGINT:
         retval = "Bigint";
         break;
      case java.sql.Types.BINARY:
         retval = "Binary";
         break;
      case java.sql.Types.BIT:
         retval = "Bit";
         break;
      case java.sql.Types.CHAR:
         retval = "Char";
         break;
      case java.sql.Types.DECIMAL:
         retval = "Decimal";
         break;
      case java.sql.Types.DATE:
         retval = "Date";
         break;
      case java.sql.Types.DOUBLE:
         retval = "Double";
         break;
      case java.sql.Types.FLOAT:
         retval = "Float";
         break;
      case java.sql.Types.INTEGER:
         retval = "Integer";
         break;
      case java.sql.Types.LONGVARCHAR:
         retval = "Longvarchar";
         break;
      case java.sql.Types.LONGVARBINARY:
         retval = "Longvarbinary";
         break;
      case java.sql.Types.NULL:
         retval = "Null";
         break;
      // ORCL_CLOB equals the value of java.sql.Types.CLOB, so a standard CLOB code is also printed
      // as "Clob".
      case ORCL_CLOB:
         retval = "Clob";
         break;
      case java.sql.Types.NUMERIC:
         retval = "Numeric";
         break;
      case java.sql.Types.OTHER:
         retval = "Other";
         break;
      case ORCL_BLOB:
         retval = "Blob";
         break;
      case ORCL_BFILE:
         retval = "Bfile";
         break;
      case java.sql.Types.REAL:
         retval = "Real";
         break;
      case java.sql.Types.SMALLINT:
         retval = "SmallInt";
         break;
      case java.sql.Types.TIME:
         retval = "Time";
         break;
      case java.sql.Types.TINYINT:
         retval = "Tinyint";
         break;
      case java.sql.Types.TIMESTAMP:
         retval = "Timestamp";
         break;
      case java.sql.Types.VARBINARY:
         retval = "Varbinary";
         break;
      case java.sql.Types.VARCHAR:
         retval = "Varchar";
         break;
      // The empty default leaves retval as the fallback message set above.
      default:
   }//end switch
   return retval;
}//end method


/**
 * Maps a JDBC type code to the tcVariantTypes code used to hold its values. Several SQL types
 * collapse to one variant; for example, NUMERIC, DECIMAL, FLOAT and DOUBLE all become DOUBLE (5).
 */
public static int getDataTypeFromSqlType( int pnSqlType )
                            throws tcDataAccessException
{
   switch( pnSqlType )
   {
      case java.sql.Types.BIGINT: return tcVariantTypes.LONG;
      case java.sql.Types.TINYINT: return tcVariantTypes.BYTE;
      case java.sql.Types.BIT: return tcVariantTypes.BOOLEAN;

      //binary and untyped values are handled as byte arrays
      case java.sql.Types.BINARY:
      case java.sql.Types.VARBINARY:
      // NULL and OTHER share the byte-array mapping, so columns with no definite type are read as
      // raw bytes.
      case java.sql.Types.NULL:
      case java.sql.Types.OTHER:
      case java.sql.Types.LONGVARBINARY:
      case ORCL_BLOB: return tcVariantTypes.BYTE_ARRAY;

      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
      case java.sql.Types.LONGVARCHAR:
      // A BFILE is mapped to STRING rather than to BYTE_ARRAY.
      case ORCL_BFILE:
      case ORCL_CLOB: return tcVariantTypes.STRING;

      case java.sql.Types.DATE:
      // Both DATE and TIMESTAMP map to the DATE variant, so tcVariantTypes.TIMESTAMP is never
      // produced here.
      case java.sql.Types.TIMESTAMP: return tcVariantTypes.DATE;

      case java.sql.Types.TIME: return tcVariantTypes.TIME;

      case java.sql.Types.NUMERIC:
      case java.sql.Types.DECIMAL:
      case java.sql.Types.FLOAT:
      case java.sql.Types.DOUBLE: return tcVariantTypes.DOUBLE;

      // The mapping is not by name. SQL REAL becomes FLOAT (6), but SQL FLOAT becomes DOUBLE (5).
      case java.sql.Types.REAL: return tcVariantTypes.FLOAT;
      case java.sql.Types.INTEGER: return tcVariantTypes.INT;
      case java.sql.Types.SMALLINT: return tcVariantTypes.SHORT;

      default:

         // An unmatched code is passed to createException with code 1027 and a message naming the
         // code the driver returned.
         tcDataAccessExceptionUtil.createException(
               1027,
               "Driver returned type: " + pnSqlType );
         // If the call above returns normally, the caller receives UNKNOWN (0).
         return tcVariantTypes.UNKNOWN;
   }//end switch
}//end method


}//end class
