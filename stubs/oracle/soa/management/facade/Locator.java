// Stand-in for the workflow server's Locator of composites and components. The workflow server is a host that does not run here: no composite is deployed, so lookups find none.
package oracle.soa.management.facade;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.soa.management.util.ComponentFilter;

public class Locator {

    private final Hashtable<?, ?> environment;

    Locator(Hashtable<?, ?> environment) {
        this.environment = environment;
    }

    public Composite lookupComposite(String compositeDN) {
        return null;
    }

    public List<Component> getComponents(ComponentFilter filter) {
        return new ArrayList<Component>();
    }

    public void close() {
    }
}
