/*
 * Carries the selected and available object trees, import messages and an old cache list as public
 * fields.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class ImportView implements Serializable {
    public Collection treeOfSelectedObjects;
    public Collection treeOfAvailableObjects;
    public Map importMessages;
    public Collection OldCacheElementList;
}
