// Stand-in for the XML metadata library's key type (only passed through by the code).
package oracle.bali.xml.metadata;

public interface XmlKey {
}
