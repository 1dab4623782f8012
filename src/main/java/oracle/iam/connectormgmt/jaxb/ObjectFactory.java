/*
 * Registry that JAXB uses to build the connector descriptor's bean types and to map each XML
 * element name to its Java type. The plain create methods return empty beans. The annotated
 * methods wrap a value in a JAXBElement under a fixed element name, which is how global elements
 * whose types carry no @XmlRootElement, such as connector, are recognised when a document is
 * unmarshalled.
 */
package oracle.iam.connectormgmt.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Title_QNAME = new QName("", "title");
    private final static QName _Step_QNAME = new QName("", "step");
    private final static QName _Source_QNAME = new QName("", "source");
    private final static QName _PreInstall_QNAME = new QName("", "pre-Install");
    private final static QName _Filecopy_QNAME = new QName("", "filecopy");
    private final static QName _File_QNAME = new QName("", "file");
    private final static QName _Destination_QNAME = new QName("", "destination");
    private final static QName _DependencyConnectorVersion_QNAME = new QName("", "dependency-connector-version");
    private final static QName _DependencyConnectorName_QNAME = new QName("", "dependency-connector-name");
    private final static QName _DependencyConnector_QNAME = new QName("", "dependency-connector");
    private final static QName _ConnectorVersion_QNAME = new QName("", "connector-version");
    private final static QName _ConnectorName_QNAME = new QName("", "connector-name");
    private final static QName _Connector_QNAME = new QName("", "connector");
    private final static QName _Configuration_QNAME = new QName("", "configuration");

    /**
     * JAXB instantiates the registry reflectively, which needs this public no-argument
     * constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Factory methods JAXB can call to create the empty beans that it then fills from parsed
     * elements.
     */
    public TTitle createTTitle() {
        return new TTitle();
    }

    public TSource createTSource() {
        return new TSource();
    }

    public TPreInstall createTPreInstall() {
        return new TPreInstall();
    }

    public TFilecopy createTFilecopy() {
        return new TFilecopy();
    }

    public TDestination createTDestination() {
        return new TDestination();
    }

    public TDependencyConnector createTDependencyConnector() {
        return new TDependencyConnector();
    }

    public TConnector createTConnector() {
        return new TConnector();
    }

    public TConfiguration createTConfiguration() {
        return new TConfiguration();
    }

    @XmlElementDecl(namespace = "", name = "title")
    public JAXBElement<TTitle> createTitle(TTitle value) {
        return new JAXBElement<TTitle>(_Title_QNAME, TTitle.class, null, value);
    }

    /**
     * Elements such as step, file and the name and version fields carry plain text, so their
     * declared type is String.
     */
    @XmlElementDecl(namespace = "", name = "step")
    public JAXBElement<String> createStep(String value) {
        return new JAXBElement<String>(_Step_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "source")
    public JAXBElement<TSource> createSource(TSource value) {
        return new JAXBElement<TSource>(_Source_QNAME, TSource.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "pre-Install")
    public JAXBElement<TPreInstall> createPreInstall(TPreInstall value) {
        return new JAXBElement<TPreInstall>(_PreInstall_QNAME, TPreInstall.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "filecopy")
    public JAXBElement<TFilecopy> createFilecopy(TFilecopy value) {
        return new JAXBElement<TFilecopy>(_Filecopy_QNAME, TFilecopy.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "file")
    public JAXBElement<String> createFile(String value) {
        return new JAXBElement<String>(_File_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "destination")
    public JAXBElement<TDestination> createDestination(TDestination value) {
        return new JAXBElement<TDestination>(_Destination_QNAME, TDestination.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "dependency-connector-version")
    public JAXBElement<String> createDependencyConnectorVersion(String value) {
        return new JAXBElement<String>(_DependencyConnectorVersion_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "dependency-connector-name")
    public JAXBElement<String> createDependencyConnectorName(String value) {
        return new JAXBElement<String>(_DependencyConnectorName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "dependency-connector")
    public JAXBElement<TDependencyConnector> createDependencyConnector(TDependencyConnector value) {
        return new JAXBElement<TDependencyConnector>(_DependencyConnector_QNAME, TDependencyConnector.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "connector-version")
    public JAXBElement<String> createConnectorVersion(String value) {
        return new JAXBElement<String>(_ConnectorVersion_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "connector-name")
    public JAXBElement<String> createConnectorName(String value) {
        return new JAXBElement<String>(_ConnectorName_QNAME, String.class, null, value);
    }

    /**
     * The root element of a CI XML document, which ConnectorPackageInfo unmarshals and unwraps
     * with getValue.
     */
    @XmlElementDecl(namespace = "", name = "connector")
    public JAXBElement<TConnector> createConnector(TConnector value) {
        return new JAXBElement<TConnector>(_Connector_QNAME, TConnector.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "configuration")
    public JAXBElement<TConfiguration> createConfiguration(TConfiguration value) {
        return new JAXBElement<TConfiguration>(_Configuration_QNAME, TConfiguration.class, null, value);
    }

}
