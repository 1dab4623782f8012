/*
 * Extends the table data-object operations with introspection-style queries. Nearly all of them
 * return names or parameter lists as string arrays, and there are getters for a status, an error
 * message and int modifier types. There are also operations to delete an adapter and to list
 * classes, jars and class files.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcADPIntfOperations
    extends _tcTableDataObjIntfOperations
{

    /**
     * Takes three strings and a flag and reports success only as a boolean. getErrorMessage and
     * getStatus are the other text outputs.
     */
    public abstract boolean introspectAPI(String value1, String value2, String value3, boolean option);

    public abstract int getClassModifierType();

    /**
     * Looks up by int index, while the parameter and return-type lookups take a method string.
     */
    public abstract int getMethodModifierType(int index);

    public abstract String getErrorMessage();

    public abstract String[] getConstructors();

    public abstract String[] getConstructorParameters(String constructor);

    public abstract String[] getMethods();

    public abstract String[] getMethodParameters(String method);

    public abstract String[] getMethodNames();

    public abstract String[] getConstructorNames();

    public abstract String getMethodReturnType(String method);

    public abstract boolean deleteAdapter();

    public abstract String[] getClasses(String source, String filter);

    public abstract String[] getUtilClassesInPath();

    public abstract String[] getXLApiClassesInPath();

    public abstract String[] getJarFiles();

    public abstract String[] getClassFilesInDir(String directory);

    public abstract String getStatus();
}
