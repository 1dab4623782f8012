/*
 * Service over one adp data object, made in the constructor and reached through getDataObj, to
 * which every call is forwarded unchanged. introspectAPI takes an rlo key, jar file and class
 * file, while the constructor, method, modifier and return type queries take at most a name or
 * index. Those queries therefore name no class of their own, so what they return depends on what
 * the data object holds. The bean keeps no state of its own between calls.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADP;

/**
 * Service of the adp data object.
 */
public class tcADPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADP> implements tcADP {

    public tcADPBean() {
        super(new com.selmedor.xl.dataobj.tcADP());
    }

    /**
     * The four arguments pass through unchanged, and the boolean result is the data object's own;
     * getErrorMessage and getStatus read from the same data object.
     */
    public boolean introspectAPI(String psRloKey, String psJarFile, String psClassFile, boolean pbGetAll) {
        return getDataObj().introspectAPI(psRloKey, psJarFile, psClassFile, pbGetAll);
    }

    /**
     * pnMethodIndex is passed on as given, with no range check in this bean.
     */
    public int getMethodModifierType(int pnMethodIndex) {
        return getDataObj().getMethodModifierType(pnMethodIndex);
    }

    public int getClassModifierType() {
        return getDataObj().getClassModifierType();
    }

    /**
     * Constructors and methods are looked up here by name string, whereas getMethodModifierType
     * takes an index.
     */
    public String[] getConstructorParameters(String psConstructorName) {
        return getDataObj().getConstructorParameters(psConstructorName);
    }

    public String[] getConstructors() {
        return getDataObj().getConstructors();
    }

    public String[] getConstructorNames() {
        return getDataObj().getConstructorNames();
    }

    public String[] getMethods() {
        return getDataObj().getMethods();
    }

    public String[] getMethodNames() {
        return getDataObj().getMethodNames();
    }

    public String[] getMethodParameters(String psMethodName) {
        return getDataObj().getMethodParameters(psMethodName);
    }

    public String getMethodReturnType(String psMethodName) {
        return getDataObj().getMethodReturnType(psMethodName);
    }

    public String[] getJarFiles() {
        return getDataObj().getJarFiles();
    }

    /**
     * Unlike getJarFiles, this listing is scoped by the rlo key and jar file passed in.
     */
    public String[] getClasses(String psRloKey, String psJarFile) {
        return getDataObj().getClasses(psRloKey, psJarFile);
    }

    public String[] getClassFilesInDir(String psDirectory) {
        return getDataObj().getClassFilesInDir(psDirectory);
    }

    public String[] getXLApiClassesInPath() {
        return getDataObj().getXLApiClassesInPath();
    }

    public String[] getUtilClassesInPath() {
        return getDataObj().getUtilClassesInPath();
    }

    public String getErrorMessage() {
        return getDataObj().getErrorMessage();
    }

    public String getStatus() {
        return getDataObj().getStatus();
    }

    /**
     * The result comes straight from the data object; this bean keeps no flag or status of its
     * own.
     */
    public boolean deleteAdapter() {
        return getDataObj().deleteAdapter();
    }
}
