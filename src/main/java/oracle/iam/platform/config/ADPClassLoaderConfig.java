package oracle.iam.platform.config;

/**
 * Settings of the adapter class loader: the folder of the adapter classes, the order in which
 * classes are looked up ("ParentFirst" or not), and whether and how often changed adapter classes
 * are reloaded.
 */
public interface ADPClassLoaderConfig {

    String getAdapterDirectory();

    /**
     * Compared with "ParentFirst". Any other value selects the other lookup order.
     */
    String getLoadingStyle();

    boolean isAdapterReloadingEnabled();

    int getReloadInterval();
}
