// Stand-in for the security services' authenticated-role principal: a named role in a Subject.
package oracle.security.jps.internal.core.principals;

import java.security.Principal;

public class JpsAuthenticatedRoleImpl implements Principal {

    private final String name;

    public JpsAuthenticatedRoleImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof JpsAuthenticatedRoleImpl && name.equals(((JpsAuthenticatedRoleImpl) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
