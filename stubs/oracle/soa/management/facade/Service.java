// Stand-in for the workflow server's Service of a composite, which accepts messages.
package oracle.soa.management.facade;

import oracle.fabric.common.NormalizedMessage;

public interface Service {

    void post(String operation, NormalizedMessage message) throws Exception;
}
