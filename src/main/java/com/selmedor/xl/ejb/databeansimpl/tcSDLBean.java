/*
 * Puts a fresh tcSDL data object behind the table data object service; SDL_initialize passes its
 * key, parent key and row version unchanged to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSDL;

/**
 * Service of the sdl data object.
 */
public class tcSDLBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSDL> implements tcSDL {

    public tcSDLBean() {
        super(new com.selmedor.xl.dataobj.tcSDL());
    }

    public void SDL_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().SDL_initialize(psKey, psParentKey, poRowver);
    }
}
