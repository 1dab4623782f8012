// Stand-in for the workflow server's LocatorFactory.
package oracle.soa.management.facade;

import java.util.Hashtable;

public final class LocatorFactory {

    private LocatorFactory() {
    }

    public static Locator createLocator(Hashtable<?, ?> environment) {
        return new Locator(environment);
    }
}
