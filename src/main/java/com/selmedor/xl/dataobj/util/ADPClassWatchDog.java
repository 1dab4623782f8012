package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.util.logging.helpers.FileWatchDog;
import com.selmedor.xl.dataobj.tcADPClassLoader;
import com.selmedor.xl.util.config.ConfigurationClient;

import java.io.File;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.ADPClassLoaderConfig;

/**
 * Watches the adapter class files of the home folder's adapter directory when adapter reloading
 * is enabled; a change renews the adapter class loader, so the changed classes are used.
 */
public class ADPClassWatchDog extends FileWatchDog {

    private static Logger logger = Logger.getLogger("Xellerate.Adapters");

    public ADPClassWatchDog() {
        super();
        setName("ADPClassWatchDog");
        ADPClassLoaderConfig config = Platform.getConfiguration().getADPClassLoaderConfig();
        // With reloading disabled the thread is never started, so nothing is watched.
        if (!config.isAdapterReloadingEnabled()) {
            return;
        }
        File dir = new File(ConfigurationClient.getConfigurationClient().getHomeDirectory(),
                config.getAdapterDirectory());
        addFileToWatchList(dir);
        // Files are listed once, here. listFiles gives null when the directory is missing or is
        // not a directory; then only the directory itself is watched.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                addFileToWatchList(files[i]);
            }
        }
        // Only a positive interval replaces the watchdog's default delay.
        if (config.getReloadInterval() > 0) {
            setDelay(config.getReloadInterval());
        }
        start();
    }

    public void doOnChange() {
        logger.info("Adapter classes changed; the adapter class loader is renewed");
        tcADPClassLoader.initialize(null);
    }
}
