// Stand-in for the application server's user principal: a named user in a Subject.
package weblogic.security.principal;

import java.security.Principal;

public class WLSUserImpl implements Principal {

    private final String name;

    public WLSUserImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof WLSUserImpl && name.equals(((WLSUserImpl) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
