package oracle.iam.certification.dao;

/**
 * A store of objects kept as XML: the character encoding of their stored XML.
 */
public interface XmlEncoding {

    /**
     * The name of the character set the stored XML of this store is written in.
     */
    String getEncoding();
}
