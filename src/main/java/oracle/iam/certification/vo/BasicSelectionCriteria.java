/*
 * Holds a certification definition's selection criteria as a JAXB bean bound by field, with
 * getters and setters that store the caller's objects by reference. Only the nested search filter
 * needs conversion. JAXB passes its SearchCriteria through SerializedAdapter. The adapter writes
 * the criteria with Java serialization and encodes the bytes as base64 text. On read it decodes
 * the text and rebuilds the object, loading only classes from a fixed list of packages and
 * refusing proxy classes.
 */
package oracle.iam.certification.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * What a certification definition selects (users, roles or policies: the criteria type) and how
 * (the search type): by the ids given, by a search filter, or, for entitlements, by a catalog
 * filter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BasicSelectionCriteria implements Constants, Serializable {

    /**
     * Kept at 1 so that serialized instances still read back; changing it makes older streams fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Integer criteriaType;
    private Integer searchType;
    /**
     * Stored and returned as the same list, so a caller that changes the list after setting it
     * changes these criteria too.
     */
    private List<Long> ids;
    private SearchFilter searchFilter;
    private CatalogSearchFilter catalogSearchFilter;

    public BasicSelectionCriteria() {
    }

    public BasicSelectionCriteria(Integer criteriaType) {
        this.criteriaType = criteriaType;
    }

    public Integer getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(Integer criteriaType) {
        this.criteriaType = criteriaType;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public SearchFilter getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public CatalogSearchFilter getCatalogSearchFilter() {
        return catalogSearchFilter;
    }

    public void setCatalogSearchFilter(CatalogSearchFilter catalogSearchFilter) {
        this.catalogSearchFilter = catalogSearchFilter;
    }

    /**
     * The search criteria that select the users or roles; kept in the XML as the base64 of their
     * serialized form.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class SearchFilter implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * With field access, JAXB applies the adapter to this field, so the XML holds one base64
         * string instead of a mapped SearchCriteria structure.
         */
        @XmlJavaTypeAdapter(SerializedAdapter.class)
        private SearchCriteria searchCriteria;

        public SearchFilter() {
        }

        public SearchFilter(SearchCriteria searchCriteria) {
            this.searchCriteria = searchCriteria;
        }

        public SearchCriteria getSearchCriteria() {
            return searchCriteria;
        }

        public void setSearchCriteria(SearchCriteria searchCriteria) {
            this.searchCriteria = searchCriteria;
        }
    }

    /** Search criteria to and from the base64 of their serialized form. */
    public static class SerializedAdapter extends XmlAdapter<String, SearchCriteria> {

        /**
         * Compared with the whole package of a class name, so subpackages such as
         * java.util.concurrent are not covered by java.util.
         */
        private static final List<String> ALLOWED_PACKAGES = Arrays.asList(
                "java.lang", "java.util", "java.math", "java.sql", "oracle.iam.platform.entitymgr.vo");

        private static boolean isAllowed(String className) {
            // Strips the prefix of object arrays: "[Ljava.lang.String;" and "[[Ljava.lang.String;"
            // both become java.lang.String, which is then checked by its package.
            String name = className.replaceFirst("^\\[+L(.*);$", "$1");
            // A name still starting with a bracket is an array of primitives, such as "[I" or
            // "[[J", which the regex leaves as it is.
            if (name.startsWith("[")) {
                return true;
            }
            int dot = name.lastIndexOf('.');
            // A name without a dot, a class of the default package, gives -1 and is refused.
            return dot > 0 && ALLOWED_PACKAGES.contains(name.substring(0, dot));
        }

        @Override
        public SearchCriteria unmarshal(String value) throws Exception {
            // The decoder throws IllegalArgumentException on text that is not valid base64, before
            // any object is read; once built, the stream is closed when reading ends or fails.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(value))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAllowed(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not allowed in search criteria");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy classes are not allowed in search criteria");
                }
            }) {
                // An object of another allowed class, such as a java.util.ArrayList, passes the
                // class checks and then fails this cast with ClassCastException.
                return (SearchCriteria) in.readObject();
            }
        }

        @Override
        public String marshal(SearchCriteria criteria) throws Exception {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is closed before toByteArray so its buffered block data is flushed into
            // the byte array; reading the bytes inside the try could return them cut short.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(criteria);
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
    }
}
