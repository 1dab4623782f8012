// Stand-in for the XML grammar library's element definition type (only passed through by the code).
package oracle.bali.xml.grammar;

public interface ElementDef {
}
