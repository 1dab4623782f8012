package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcSDKIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.util.logging.Logger;

/**
 * Data object of the sdk table, whose primary key is sdk_key.
 */
public class tcSDK extends tcTableDataObj implements _tcSDKIntfOperations {

    public tcSDK() {
        isTableName = "sdk";
        isKeyName = "sdk_key";
    }

    protected tcSDK(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "sdk";
        isKeyName = "sdk_key";
    }

    public tcSDK(tcOrbServerObject poCreator, String psSdkKey, byte[] poSdkRowver) {
        super(poCreator);
        isTableName = "sdk";
        isKeyName = "sdk_key";
        initialize(psSdkKey, poSdkRowver);
    }

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * Creates the next version of the form as a copy of version pnParentVersion, labelled
     * psVersionLabel; the form's latest version then is the new one.
     */
    public void createNewVersion(int pnParentVersion, String psVersionLabel) {
        try {
            int mnNewVersion = getInt("sdk_latest_version") + 1;
            tcSDL moSDL = new tcSDL(this, null, getString("sdk_key"), new byte[0]);
            moSDL.setString("sdk_key", getString("sdk_key"));
            moSDL.setInt("sdl_parent_version", pnParentVersion);
            moSDL.setInt("sdl_current_version", mnNewVersion);
            moSDL.setString("sdl_label", psVersionLabel);
            if (moSDL.save()) {
                setInt("sdk_latest_version", mnNewVersion);
                save();
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDK/createNewVersion", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while creating a new form version."},
                    new String[0], e);
        }
    }
}
