package oracle.iam.certification.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of an account in a certification.
 */
public class IDCAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and has no setter, so getAll never returns null.
     */
    private List<IDCAttribute> attributes = new ArrayList<IDCAttribute>();

    /** The live list of the attributes. */
    public List<IDCAttribute> getAll() {
        return attributes;
    }
}
