/*
 * Declares operations on a record of named columns, reached remotely through tcADPRemote. The
 * operations cover class and method introspection over jar files and directories, table and key
 * naming, typed column reads and writes, null flags, error and rejection lists, save and delete,
 * and loading or extracting a whole tcDataSetData. Every operation ends with a String instanceId,
 * so a caller supplies it on each call; the interface itself holds no state between calls. Column
 * operations name the column by String.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract interface tcADPExtended
{
  /**
   * Takes the key as a String and the row version as a byte array. The signature fixes neither
   * their format nor whether null is accepted.
   */
  public abstract void initializex(String key, byte[] rowVersion, String instanceId);
  
  /**
   * Reports the outcome of introspection only as a boolean. The jar, class and method are given as
   * plain Strings, and a separate isConstructor flag goes with them.
   */
  public abstract boolean introspectAPIx(String jarName, String className, String methodName, boolean isConstructor, String instanceId);
  
  /**
   * Selects the method by int position, whereas getMethodParametersx and getMethodReturnTypex
   * below select it by name. The modifier comes back as a bare int.
   */
  public abstract int getMethodModifierTypex(int methodIndex, String instanceId);
  
  public abstract int getClassModifierTypex(String instanceId);
  
  public abstract String[] getConstructorParametersx(String constructorName, String instanceId);
  
  /**
   * Table and key names are plain Strings. The setters return void, so a name that is not accepted
   * cannot be reported back through a return value.
   */
  public abstract void setTableNamex(String tableName, String instanceId);
  
  public abstract String getTableNamex(String instanceId);
  
  public abstract void setKeyNamex(String keyName, String instanceId);
  
  public abstract String getKeyNamex(String instanceId);
  
  public abstract String[] getConstructorsx(String instanceId);
  
  public abstract String[] getConstructorNamesx(String instanceId);
  
  public abstract String[] getMethodsx(String instanceId);
  
  public abstract String[] getMethodNamesx(String instanceId);
  
  public abstract String[] getMethodParametersx(String methodName, String instanceId);
  
  public abstract String getMethodReturnTypex(String methodName, String instanceId);
  
  /**
   * The listing calls return String arrays: jar files, classes in a given jar and package, class
   * files in a directory, and classes found on the path. Each takes its search inputs as plain
   * Strings.
   */
  public abstract String[] getJarFilesx(String instanceId);
  
  public abstract String[] getClassesx(String jarName, String packageName, String instanceId);
  
  public abstract String[] getClassFilesInDirx(String directory, String instanceId);
  
  public abstract String[] getXLApiClassesInPathx(String instanceId);
  
  public abstract String[] getUtilClassesInPathx(String instanceId);
  
  /**
   * Each supported type has the same triple: getX and getCurrentX read a named column and setX
   * writes it. Primitive results come back as plain values and cannot themselves express a missing
   * value. The separate isNullx and isCurrentlyNullx queries take the same column name.
   */
  public abstract boolean getBooleanx(String columnName, String instanceId);
  
  public abstract boolean getCurrentBooleanx(String columnName, String instanceId);
  
  public abstract void setBooleanx(String columnName, boolean value, String instanceId);
  
  public abstract byte getBytex(String columnName, String instanceId);
  
  public abstract byte getCurrentBytex(String columnName, String instanceId);
  
  public abstract void setBytex(String columnName, byte value, String instanceId);
  
  /**
   * Byte arrays pass in both directions as byte[]. Through a remote EJB interface, arguments and
   * results are passed by value, so caller and bean never hold the same array object.
   */
  public abstract byte[] getByteArrayx(String columnName, String instanceId);
  
  public abstract byte[] getCurrentByteArrayx(String columnName, String instanceId);
  
  public abstract void setByteArrayx(String columnName, byte[] value, String instanceId);
  
  /**
   * Date is java.sql.Date, taken from the imports, not java.util.Date. Time and Timestamp are
   * likewise the java.sql types.
   */
  public abstract Date getDatex(String columnName, String instanceId);
  
  public abstract Date getCurrentDatex(String columnName, String instanceId);
  
  public abstract void setDatex(String columnName, Date value, String instanceId);
  
  public abstract double getDoublex(String columnName, String instanceId);
  
  public abstract double getCurrentDoublex(String columnName, String instanceId);
  
  public abstract void setDoublex(String columnName, double value, String instanceId);
  
  public abstract float getFloatx(String columnName, String instanceId);
  
  public abstract float getCurrentFloatx(String columnName, String instanceId);
  
  public abstract void setFloatx(String columnName, float value, String instanceId);
  
  public abstract int getIntx(String columnName, String instanceId);
  
  public abstract int getCurrentIntx(String columnName, String instanceId);
  
  public abstract void setIntx(String columnName, int value, String instanceId);
  
  public abstract long getLongx(String columnName, String instanceId);
  
  public abstract long getCurrentLongx(String columnName, String instanceId);
  
  public abstract void setLongx(String columnName, long value, String instanceId);
  
  public abstract short getShortx(String columnName, String instanceId);
  
  public abstract short getCurrentShortx(String columnName, String instanceId);
  
  public abstract void setShortx(String columnName, short value, String instanceId);
  
  public abstract String getStringx(String columnName, String instanceId);
  
  public abstract String getCurrentStringx(String columnName, String instanceId);
  
  public abstract void setStringx(String columnName, String value, String instanceId);
  
  /**
   * SQL text has only the get and getCurrent forms; no setSqlTextx is declared among these
   * operations.
   */
  public abstract String getSqlTextx(String columnName, String instanceId);
  
  public abstract String getCurrentSqlTextx(String columnName, String instanceId);
  
  public abstract Time getTimex(String columnName, String instanceId);
  
  public abstract Time getCurrentTimex(String columnName, String instanceId);
  
  public abstract void setTimex(String columnName, Time value, String instanceId);
  
  public abstract Timestamp getTimestampx(String columnName, String instanceId);
  
  public abstract Timestamp getCurrentTimestampx(String columnName, String instanceId);
  
  public abstract void setTimestampx(String columnName, Timestamp value, String instanceId);
  
  public abstract boolean isNullx(String columnName, String instanceId);
  
  public abstract boolean isCurrentlyNullx(String columnName, String instanceId);
  
  /**
   * Takes a boolean rather than only marking the column, so the same call is made with either true
   * or false.
   */
  public abstract void setNullx(String columnName, boolean isNull, String instanceId);
  
  public abstract int getDataTypex(String columnName, String instanceId);
  
  public abstract boolean hasColumnx(String columnName, String instanceId);
  
  /**
   * Errors and rejections come back as two separate tcError arrays, and each is fetched with its
   * own call.
   */
  public abstract tcError[] getErrorsx(String instanceId);
  
  public abstract tcError[] getRejectionsx(String instanceId);
  
  /**
   * savex and deletex report only a boolean. More detail comes from separate calls on the same
   * instanceId, such as hasErrorx, getErrorMessagex and getStatusx.
   */
  public abstract boolean savex(String instanceId);
  
  public abstract boolean deletex(String instanceId);
  
  public abstract boolean isInsertingx(String instanceId);
  
  public abstract boolean isUpdatingx(String instanceId);
  
  public abstract boolean isDeletingx(String instanceId);
  
  public abstract boolean hasErrorx(String instanceId);
  
  /**
   * These two move a whole tcDataSetData in or out at once, in contrast to the per-column
   * accessors above.
   */
  public abstract void loadDataSetDatax(tcDataSetData data, String instanceId);
  
  public abstract tcDataSetData extractDataSetDatax(String instanceId);
  
  public abstract String getErrorMessagex(String instanceId);
  
  public abstract String getStatusx(String instanceId);
  
  public abstract String getSourceSystemx(String instanceId);
  
  public abstract void setSourceSystemx(String sourceSystem, String instanceId);
  
  /**
   * The okayTo queries return one boolean per operation kind, as do isInsertingx, isUpdatingx and
   * isDeletingx, while getSqlOperationx returns an int.
   */
  public abstract boolean okayToInsertx(String instanceId);
  
  public abstract boolean okayToUpdatex(String instanceId);
  
  public abstract boolean okayToDeletex(String instanceId);
  
  public abstract int getSqlOperationx(String instanceId);
  
  /**
   * Declared apart from deletex, and like it returns only a boolean.
   */
  public abstract boolean deleteAdapterx(String instanceId);
}
