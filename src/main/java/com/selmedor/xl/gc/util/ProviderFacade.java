/*
 * Creates provider objects by class name. It first checks that the class implements the named
 * interface of the spi package. One shared instance serves every caller and keeps no state.
 */
package com.selmedor.xl.gc.util;

import com.selmedor.xl.gc.exception.ProviderException;

/**
 * Creates the providers a generic connector names.
 */
public final class ProviderFacade {

    private static final ProviderFacade INSTANCE = new ProviderFacade();

    private static final String SPI_PACKAGE = "com.selmedor.xl.gc.spi.";

    private ProviderFacade() {
    }

    public static ProviderFacade getInstance() {
        return INSTANCE;
    }

    /**
     * A new instance of the provider class, which must implement the given provider interface of
     * com.selmedor.xl.gc.spi (such as "ReconTransportProvider").
     */
    public Object getProvider(String connectorName, String providerClass, String providerType)
            throws ProviderException {
        try {
            // For example, providerType "ReconTransportProvider" resolves to
            // com.selmedor.xl.gc.spi.ReconTransportProvider, loaded through this class's own
            // loader.
            Class<?> type = Class.forName(SPI_PACKAGE + providerType);
            // The implementation is loaded and initialized through the thread's context class
            // loader, so classes visible only to the calling application can still be found.
            Class<?> impl = Class.forName(providerClass, true, Thread.currentThread().getContextClassLoader());
            if (!type.isAssignableFrom(impl)) {
                throw new ProviderException("Provider " + providerClass + " of connector " + connectorName
                    + " is no " + providerType);
            }
            // Needs a no-argument constructor that is accessible; otherwise the failure is wrapped
            // below.
            return impl.getDeclaredConstructor().newInstance();
        } catch (ProviderException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException("Provider " + providerClass + " of connector " + connectorName
                + " cannot be created", e);
        }
    }
}
