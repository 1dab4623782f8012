// Stand-in for the application server's group principal: a named group in a Subject.
package weblogic.security.principal;

import weblogic.security.spi.WLSGroup;

public class WLSGroupImpl implements WLSGroup {

    private final String name;

    public WLSGroupImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof WLSGroupImpl && name.equals(((WLSGroupImpl) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
