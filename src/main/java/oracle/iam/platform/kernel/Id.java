/*
 * Value object keying a process or an event. Equality, hashing and the text form all use both
 * parts, and either part may be null.
 */
package oracle.iam.platform.kernel;

import java.io.Serializable;

/**
 * Identifies a process or an event by a numeric id, a name, or both.
 */
public class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String name;

    public Id(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Id(long id) {
        this(Long.valueOf(id), null);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Id)) {
            return false;
        }
        Id other = (Id) obj;
        // Null-aware comparison of both parts, so Id(5L, null) equals Id(5) but not Id(5L, "x").
        return (null == id ? null == other.id : id.equals(other.id))
                && (null == name ? null == other.name : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // XOR of the part hashes with null counted as 0, which keeps equal Ids hashing alike.
        return (null == id ? 0 : id.hashCode()) ^ (null == name ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        // Null parts print as "null", e.g. Id(5) gives "5:null".
        return id + ":" + name;
    }
}
