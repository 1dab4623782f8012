package oracle.iam.upgrade.metadata;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry for this package: a JAXBContext built on the package finds the element classes and
 * the global element declarations below through this class, so every top-level element in the
 * schema needs a factory method here.
 */
@XmlRegistry
public class ObjectFactory
{

    private final static QName _Component_QNAME = new QName("", "component");
    private final static QName _Version_QNAME = new QName("", "version");
    private final static QName _NextHop_QNAME = new QName("", "NextHop");
    private final static QName _TrainName_QNAME = new QName("", "TrainName");
    private final static QName _HopName_QNAME = new QName("", "HopName");
    private final static QName _StartStation_QNAME = new QName("", "StartStation");
    private final static QName _ParamName_QNAME = new QName("", "paramName");
    private final static QName _ParamValue_QNAME = new QName("", "paramValue");
    private final static QName _OimSchemaDescriptor_QNAME = new QName("", "oimSchemaDescriptor");
    private final static QName _ScriptLocation_QNAME = new QName("", "scriptLocation");
    /**
     * Names are case-sensitive and follow the schema exactly, so
     * "StoredProcedureIndependentScripts" and "scriptLocation" differ in case by design.
     */
    private final static QName _StoredProcedureIndependentScripts_QNAME = new QName("",
            "StoredProcedureIndependentScripts");
    private final static QName _StoredProcedureDependentScripts_QNAME = new QName("", "StoredProcedureDependentScripts");
    private final static QName _SysScripts_QNAME = new QName("", "SysScripts");
    private final static QName _StoredProcedures_QNAME = new QName("", "StoredProcedures");
    private final static QName _LogLevel_QNAME = new QName("", "logLevel");
    private final static QName _InputFile_QNAME = new QName("", "InputFile");
    private final static QName _DomainChangeMetadata_QNAME = new QName("", "domainChangeMetadata");
    private final static QName _FeatureID_QNAME = new QName("", "featureID");
    private final static QName _UpgradeClass_QNAME = new QName("", "upgradeClass");
    private final static QName _Server_QNAME = new QName("", "server");
    private final static QName _Enabled_QNAME = new QName("", "enabled");
    private final static QName _Force_QNAME = new QName("", "force");
    private final static QName _Report_QNAME = new QName("", "report");
    private final static QName _Mode_QNAME = new QName("", "mode");
    /**
     * The element name is upper-case "XSD", unlike the lower camel case used by most names here.
     */
    private final static QName _XSD_QNAME = new QName("", "XSD");
    private final static QName _ExclusionListXML_QNAME = new QName("", "exclusionListXML");
    private final static QName _MergeClassMappingXML_QNAME = new QName("", "mergeClassMappingXML");
    private final static QName _ReportName_QNAME = new QName("", "reportName");
    private final static QName _ReportLocation_QNAME = new QName("", "reportLocation");
    private final static QName _MoName_QNAME = new QName("", "moName");
    private final static QName _DeltaFileName_QNAME = new QName("", "deltaFileName");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: oracle.iam.upgrade.metadata
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link UpgradeMetadata }
     * 
     */
    public UpgradeMetadata createUpgradeMetadata()
    {
        // Each create method returns a fresh, empty instance with no fields set; required
        // attributes stay null until the caller sets them.
        return new UpgradeMetadata();
    }

    /**
     * Create an instance of {@link CurrentRelease }
     * 
     */
    public CurrentRelease createCurrentRelease()
    {
        return new CurrentRelease();
    }

    /**
     * Create an instance of {@link SchemaVersion }
     * 
     */
    public SchemaVersion createSchemaVersion()
    {
        return new SchemaVersion();
    }

    /**
     * Create an instance of {@link UpgradeTrains }
     * 
     */
    public UpgradeTrains createUpgradeTrains()
    {
        return new UpgradeTrains();
    }

    /**
     * Create an instance of {@link Train }
     * 
     */
    public Train createTrain()
    {
        return new Train();
    }

    /**
     * Create an instance of {@link Hop }
     * 
     */
    public Hop createHop()
    {
        return new Hop();
    }

    /**
     * Create an instance of {@link SwitchTrain }
     * 
     */
    public SwitchTrain createSwitchTrain()
    {
        return new SwitchTrain();
    }

    /**
     * Create an instance of {@link Bridge }
     * 
     */
    public Bridge createBridge()
    {
        return new Bridge();
    }

    /**
     * Create an instance of {@link Params }
     * 
     */
    public Params createParams()
    {
        return new Params();
    }

    /**
     * Create an instance of {@link Param }
     * 
     */
    public Param createParam()
    {
        return new Param();
    }

    /**
     * Create an instance of {@link SchemaUpgrade }
     * 
     */
    public SchemaUpgrade createSchemaUpgrade()
    {
        return new SchemaUpgrade();
    }

    /**
     * Create an instance of {@link UpgradeScripts }
     * 
     */
    public UpgradeScripts createUpgradeScripts()
    {
        return new UpgradeScripts();
    }

    /**
     * Create an instance of {@link CommonSchemaUpgradeModules }
     * 
     */
    public CommonSchemaUpgradeModules createCommonSchemaUpgradeModules()
    {
        return new CommonSchemaUpgradeModules();
    }

    /**
     * Create an instance of {@link MiddleTierUpgrade }
     * 
     */
    public MiddleTierUpgrade createMiddleTierUpgrade()
    {
        return new MiddleTierUpgrade();
    }

    /**
     * Create an instance of {@link DomainPatching }
     * 
     */
    public DomainPatching createDomainPatching()
    {
        return new DomainPatching();
    }

    /**
     * Create an instance of {@link FeatureUpgradePlugins }
     * 
     */
    public FeatureUpgradePlugins createFeatureUpgradePlugins()
    {
        return new FeatureUpgradePlugins();
    }

    /**
     * Create an instance of {@link CommonPlugins }
     * 
     */
    public CommonPlugins createCommonPlugins()
    {
        return new CommonPlugins();
    }

    /**
     * Create an instance of {@link Plugin }
     * 
     */
    public Plugin createPlugin()
    {
        return new Plugin();
    }

    /**
     * Create an instance of {@link ReleaseSpecificPlugins }
     * 
     */
    public ReleaseSpecificPlugins createReleaseSpecificPlugins()
    {
        return new ReleaseSpecificPlugins();
    }

    /**
     * Create an instance of {@link Plugins }
     * 
     */
    public Plugins createPlugins()
    {
        return new Plugins();
    }

    /**
     * Create an instance of {@link MDSPatching }
     * 
     */
    public MDSPatching createMDSPatching()
    {
        return new MDSPatching();
    }

    /**
     * Create an instance of {@link MdsReport }
     * 
     */
    public MdsReport createMdsReport()
    {
        return new MdsReport();
    }

    /**
     * Create an instance of {@link Logs }
     * 
     */
    public Logs createLogs()
    {
        return new Logs();
    }

    /**
     * Create an instance of {@link LogFileLocation }
     * 
     */
    public LogFileLocation createLogFileLocation()
    {
        return new LogFileLocation();
    }

    /**
     * Create an instance of {@link DeltaFiles }
     * 
     */
    public DeltaFiles createDeltaFiles()
    {
        return new DeltaFiles();
    }

    /**
     * Create an instance of {@link MODelta }
     * 
     */
    public MODelta createMODelta()
    {
        return new MODelta();
    }

    /**
     * Create an instance of {@link PreUpgradeReport }
     * 
     */
    public PreUpgradeReport createPreUpgradeReport()
    {
        return new PreUpgradeReport();
    }

    /**
     * Create an instance of {@link FeatureReportPlugins }
     * 
     */
    public FeatureReportPlugins createFeatureReportPlugins()
    {
        return new FeatureReportPlugins();
    }

    /**
     * Create an instance of {@link CommonReportPlugins }
     * 
     */
    public CommonReportPlugins createCommonReportPlugins()
    {
        return new CommonReportPlugins();
    }

    /**
     * Create an instance of {@link ReleaseSpecificReportPlugins }
     * 
     */
    public ReleaseSpecificReportPlugins createReleaseSpecificReportPlugins()
    {
        return new ReleaseSpecificReportPlugins();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "component")
    public JAXBElement<String> createComponent(String value)
    {
        // The scope argument is null, so this declaration is global: the element may appear
        // wherever the schema refers to it, not only under one parent class.
        return new JAXBElement<String>(_Component_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "version")
    public JAXBElement<String> createVersion(String value)
    {
        // Same pattern as createComponent: the value is wrapped unchanged, so a null value gives
        // an element with no text content.
        return new JAXBElement<String>(_Version_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "NextHop")
    public JAXBElement<String> createNextHop(String value)
    {
        // NextHop, TrainName, HopName and StartStation are capitalised element names and must
        // match the XML exactly.
        return new JAXBElement<String>(_NextHop_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "TrainName")
    public JAXBElement<String> createTrainName(String value)
    {
        return new JAXBElement<String>(_TrainName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "HopName")
    public JAXBElement<String> createHopName(String value)
    {
        return new JAXBElement<String>(_HopName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StartStation")
    public JAXBElement<String> createStartStation(String value)
    {
        return new JAXBElement<String>(_StartStation_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "paramName")
    public JAXBElement<String> createParamName(String value)
    {
        // paramName and paramValue are separate global elements with String content.
        return new JAXBElement<String>(_ParamName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "paramValue")
    public JAXBElement<String> createParamValue(String value)
    {
        return new JAXBElement<String>(_ParamValue_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "oimSchemaDescriptor")
    public JAXBElement<String> createOimSchemaDescriptor(String value)
    {
        return new JAXBElement<String>(_OimSchemaDescriptor_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "scriptLocation")
    public JAXBElement<String> createScriptLocation(String value)
    {
        return new JAXBElement<String>(_ScriptLocation_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StoredProcedureIndependentScripts")
    public JAXBElement<String> createStoredProcedureIndependentScripts(String value)
    {
        // The QName used here must stay identical to the name in the @XmlElementDecl above, or
        // marshalling writes a different element name than the one unmarshalling expects.
        return new JAXBElement<String>(_StoredProcedureIndependentScripts_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StoredProcedureDependentScripts")
    public JAXBElement<String> createStoredProcedureDependentScripts(String value)
    {
        return new JAXBElement<String>(_StoredProcedureDependentScripts_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SysScripts")
    public JAXBElement<String> createSysScripts(String value)
    {
        // SysScripts is declared here as a plain String element; the nillable handling is set on
        // the UpgradeScripts field, not on this declaration.
        return new JAXBElement<String>(_SysScripts_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StoredProcedures")
    public JAXBElement<String> createStoredProcedures(String value)
    {
        return new JAXBElement<String>(_StoredProcedures_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "logLevel")
    public JAXBElement<String> createLogLevel(String value)
    {
        return new JAXBElement<String>(_LogLevel_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "InputFile")
    public JAXBElement<String> createInputFile(String value)
    {
        return new JAXBElement<String>(_InputFile_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "domainChangeMetadata")
    public JAXBElement<String> createDomainChangeMetadata(String value)
    {
        return new JAXBElement<String>(_DomainChangeMetadata_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "featureID")
    public JAXBElement<String> createFeatureID(String value)
    {
        return new JAXBElement<String>(_FeatureID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "upgradeClass")
    public JAXBElement<String> createUpgradeClass(String value)
    {
        return new JAXBElement<String>(_UpgradeClass_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "server")
    public JAXBElement<String> createServer(String value)
    {
        return new JAXBElement<String>(_Server_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "enabled")
    public JAXBElement<String> createEnabled(String value)
    {
        // enabled and force carry their values as text, not as booleans, so callers parse them as
        // needed.
        return new JAXBElement<String>(_Enabled_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "force")
    public JAXBElement<String> createForce(String value)
    {
        return new JAXBElement<String>(_Force_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "report")
    public JAXBElement<String> createReport(String value)
    {
        return new JAXBElement<String>(_Report_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "mode")
    public JAXBElement<String> createMode(String value)
    {
        return new JAXBElement<String>(_Mode_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "XSD")
    public JAXBElement<String> createXSD(String value)
    {
        // Same global String element pattern, under the upper-case name "XSD".
        return new JAXBElement<String>(_XSD_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "exclusionListXML")
    public JAXBElement<String> createExclusionListXML(String value)
    {
        return new JAXBElement<String>(_ExclusionListXML_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "mergeClassMappingXML")
    public JAXBElement<String> createMergeClassMappingXML(String value)
    {
        return new JAXBElement<String>(_MergeClassMappingXML_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "reportName")
    public JAXBElement<String> createReportName(String value)
    {
        return new JAXBElement<String>(_ReportName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "reportLocation")
    public JAXBElement<String> createReportLocation(String value)
    {
        return new JAXBElement<String>(_ReportLocation_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "moName")
    public JAXBElement<String> createMoName(String value)
    {
        return new JAXBElement<String>(_MoName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "deltaFileName")
    public JAXBElement<String> createDeltaFileName(String value)
    {
        // Last of the global String element declarations; a new one needs both a QName constant
        // and a create method annotated with the same name.
        return new JAXBElement<String>(_DeltaFileName_QNAME, String.class, null, value);
    }

}
