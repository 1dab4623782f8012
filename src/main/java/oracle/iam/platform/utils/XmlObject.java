package oracle.iam.platform.utils;

import org.w3c.dom.Document;

/**
 * An object that builds its state from an XML document (the preview of a metadata document).
 */
public interface XmlObject {

    /**
     * Called on an existing instance, which fills its own state from the whole document.
     */
    void generateObject(Document document);
}
