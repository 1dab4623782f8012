// Stand-in for a component (for example a human task) of a composite on the workflow server.
package oracle.soa.management.facade;

import oracle.soa.management.CompositeDN;

public interface Component {

    CompositeDN getCompositeDN();

    String getName();
}
