// Stand-in for the security services' Credential (a stored secret).
package oracle.security.jps.service.credstore;

import java.io.Serializable;

public interface Credential extends Serializable {
}
