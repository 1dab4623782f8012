// Stand-in for a composite deployed on the workflow server.
package oracle.soa.management.facade;

import oracle.soa.management.CompositeDN;

public interface Composite {

    CompositeDN getCompositeDN();

    Service getService(String name);
}
