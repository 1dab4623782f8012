package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;

/**
 * Table data object contract for ADP, the adapters: besides the row it introspects the classes an
 * adapter may call and removes an adapter with its built files.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcADPBean.class, stateful=true, cmt=true)
public interface tcADP extends tcTableDataObjectIntf
{
  /**
   * Introspects one class of a jar, for a method or, with isConstructor, a constructor; the
   * boolean reports whether that worked.
   */
  public boolean introspectAPI(String jarName, String className, String methodName, boolean isConstructor);

  public int getMethodModifierType(int methodIndex);

  public int getClassModifierType();

  public String[] getConstructorParameters(String constructorName);

  public String[] getConstructors();

  public String[] getConstructorNames();

  public String[] getMethods();

  public String[] getMethodNames();

  public String[] getMethodParameters(String methodName);

  public String getMethodReturnType(String methodName);

  public String[] getJarFiles();

  public String[] getClasses(String jarName, String packageName);

  public String[] getClassFilesInDir(String directory);

  public String[] getXLApiClassesInPath();

  public String[] getUtilClassesInPath();

  public String getErrorMessage();

  public String getStatus();

  public boolean deleteAdapter();
}
