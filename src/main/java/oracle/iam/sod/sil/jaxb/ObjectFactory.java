/*
 * Declares to JAXB the XML elements of one configuration namespace and builds the objects bound to
 * them. The no-argument methods return new instances of the package's complex types, which callers
 * fill in before wrapping them. The one-argument methods, each tagged with @XmlElementDecl, wrap a
 * value in a JAXBElement named by one of the QName constants, so the marshaller knows which
 * element to write. All thirty constants share one namespace URI, and each of the thirty wrapper
 * methods uses exactly one constant whose local part equals its annotation's name. The factory
 * keeps no mutable state; its only fields are static final QNames.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
	private static final QName _SIL_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "SIL");
	private static final QName _Infrastructure_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Infrastructure");
	private static final QName _SecurityImpl_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "SecurityImpl");
	private static final QName _SecurityEnabled_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "SecurityEnabled");
	private static final QName _Provider_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Provider");
	private static final QName _LoggingImpl_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "LoggingImpl");
	private static final QName _LoggingEnabled_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "LoggingEnabled");
	private static final QName _Location_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Location");
	private static final QName _DataAccessImpl_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "DataAccessImpl");
	private static final QName _XMLSchemaValidation_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "XMLSchemaValidation");
	private static final QName _DOMBuilderFactoryImpl_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "DOMBuilderFactoryImpl");
	private static final QName _Security_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Security");
	private static final QName _Topologies_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Topologies");
	private static final QName _Topology_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Topology");
	/**
	 * Unlike every other local part here this one is lowercase, so the element is written as name,
	 * not Name, even though the constant and its method say Name.
	 */
	private static final QName _Name_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "name");
	private static final QName _IdmId_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "IdmId");
	private static final QName _SodId_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "SodId");
	private static final QName _SDSId_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "SDSId");
	private static final QName _XLSymmetricProvider_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "XLSymmetricProvider");
	private static final QName _Keys_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Keys");
	private static final QName _KeyStore_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "KeyStore");
	private static final QName _DBSecretKey_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "DBSecretKey");
	private static final QName _Password_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Password");
	private static final QName _ExecutionContext_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "ExecutionContext");
	private static final QName _CachingImpl_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "CachingImpl");
	private static final QName _CachingEnabled_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "CachingEnabled");
	private static final QName _BlockMode_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "BlockMode");
	private static final QName _Alias_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Alias");
	private static final QName _Type_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "Type");
	private static final QName _SymmetricProvider_QNAME = new QName("http://xmlns.oracle.com/oim/sil/config", "SymmetricProvider");

	/**
	 * Returns a SIL from its no-argument constructor; callers populate it and then pass it to
	 * createSIL(SIL) to get something the marshaller can write as an element.
	 */
	public SIL createSIL()
	{
		return new SIL();
	}

	public Infrastructure createInfrastructure()
	{
		return new Infrastructure();
	}

	public XMLSchemaValidation createXMLSchemaValidation()
	{
		return new XMLSchemaValidation();
	}

	public Security createSecurity()
	{
		return new Security();
	}

	public Topologies createTopologies()
	{
		return new Topologies();
	}

	public Topology createTopology()
	{
		return new Topology();
	}

	public XLSymmetricProvider createXLSymmetricProvider()
	{
		return new XLSymmetricProvider();
	}

	public Keys createKeys()
	{
		return new Keys();
	}

	/**
	 * Each call constructs a distinct KeyStore, so two configuration trees built from one factory
	 * never share this object.
	 */
	public KeyStore createKeyStore()
	{
		return new KeyStore();
	}

	public DBSecretKey createDBSecretKey()
	{
		return new DBSecretKey();
	}

	public Password createPassword()
	{
		return new Password();
	}

	/**
	 * The null third argument is the scope; JAXBElement treats null as GlobalScope, matching the
	 * annotation's default, so SIL is a top-level element that can be a document root.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="SIL")
	public JAXBElement<SIL> createSIL(SIL value)
	{
		return new JAXBElement(_SIL_QNAME, SIL.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Infrastructure")
	public JAXBElement<Infrastructure> createInfrastructure(Infrastructure value)
	{
		return new JAXBElement(_Infrastructure_QNAME, Infrastructure.class, null, value);
	}

	/**
	 * String-valued elements carry their text unchanged: createSecurityImpl("a.b.Impl") marshals
	 * as <SecurityImpl>a.b.Impl</SecurityImpl> in the config namespace, with no check that the
	 * named class exists.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="SecurityImpl")
	public JAXBElement<String> createSecurityImpl(String value)
	{
		return new JAXBElement(_SecurityImpl_QNAME, String.class, null, value);
	}

	/**
	 * SecurityEnabled is typed as String, not boolean, so any text wraps without error; "true" and
	 * "yes" are both accepted, and reading the flag is left to the consumer of the value.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="SecurityEnabled")
	public JAXBElement<String> createSecurityEnabled(String value)
	{
		return new JAXBElement(_SecurityEnabled_QNAME, String.class, null, value);
	}

	/**
	 * A null value still yields a JAXBElement; its isNil() then reports true rather than the call
	 * failing.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Provider")
	public JAXBElement<String> createProvider(String value)
	{
		return new JAXBElement(_Provider_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="LoggingImpl")
	public JAXBElement<String> createLoggingImpl(String value)
	{
		return new JAXBElement(_LoggingImpl_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="LoggingEnabled")
	public JAXBElement<String> createLoggingEnabled(String value)
	{
		return new JAXBElement(_LoggingEnabled_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Location")
	public JAXBElement<String> createLocation(String value)
	{
		return new JAXBElement(_Location_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="DataAccessImpl")
	public JAXBElement<String> createDataAccessImpl(String value)
	{
		return new JAXBElement(_DataAccessImpl_QNAME, String.class, null, value);
	}

	/**
	 * Pairs with the no-argument createXMLSchemaValidation(): build and fill the object with that,
	 * then wrap it here to marshal it under the XMLSchemaValidation element name.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="XMLSchemaValidation")
	public JAXBElement<XMLSchemaValidation> createXMLSchemaValidation(XMLSchemaValidation value)
	{
		return new JAXBElement(_XMLSchemaValidation_QNAME, XMLSchemaValidation.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="DOMBuilderFactoryImpl")
	public JAXBElement<String> createDOMBuilderFactoryImpl(String value)
	{
		return new JAXBElement(_DOMBuilderFactoryImpl_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Security")
	public JAXBElement<Security> createSecurity(Security value)
	{
		return new JAXBElement(_Security_QNAME, Security.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Topologies")
	public JAXBElement<Topologies> createTopologies(Topologies value)
	{
		return new JAXBElement(_Topologies_QNAME, Topologies.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Topology")
	public JAXBElement<Topology> createTopology(Topology value)
	{
		return new JAXBElement(_Topology_QNAME, Topology.class, null, value);
	}

	/**
	 * The method name does not decide the element; only _Name_QNAME and this annotation do, so
	 * both must change together if the lowercase name is ever altered.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="name")
	public JAXBElement<String> createName(String value)
	{
		return new JAXBElement(_Name_QNAME, String.class, null, value);
	}

	/**
	 * IdmId, SodId and SDSId each wrap a plain string; no format, emptiness or uniqueness check
	 * happens here.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="IdmId")
	public JAXBElement<String> createIdmId(String value)
	{
		return new JAXBElement(_IdmId_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="SodId")
	public JAXBElement<String> createSodId(String value)
	{
		return new JAXBElement(_SodId_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="SDSId")
	public JAXBElement<String> createSDSId(String value)
	{
		return new JAXBElement(_SDSId_QNAME, String.class, null, value);
	}

	/**
	 * Complex-typed counterpart of the String-valued SymmetricProvider element further down; the
	 * two local parts differ only by the XL prefix, so choosing the wrong method writes a
	 * different element.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="XLSymmetricProvider")
	public JAXBElement<XLSymmetricProvider> createXLSymmetricProvider(XLSymmetricProvider value)
	{
		return new JAXBElement(_XLSymmetricProvider_QNAME, XLSymmetricProvider.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Keys")
	public JAXBElement<Keys> createKeys(Keys value)
	{
		return new JAXBElement(_Keys_QNAME, Keys.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="KeyStore")
	public JAXBElement<KeyStore> createKeyStore(KeyStore value)
	{
		return new JAXBElement(_KeyStore_QNAME, KeyStore.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="DBSecretKey")
	public JAXBElement<DBSecretKey> createDBSecretKey(DBSecretKey value)
	{
		return new JAXBElement(_DBSecretKey_QNAME, DBSecretKey.class, null, value);
	}

	/**
	 * Password here is the package's Password type, not a String, so callers pass an object built
	 * with createPassword() rather than raw text.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Password")
	public JAXBElement<Password> createPassword(Password value)
	{
		return new JAXBElement(_Password_QNAME, Password.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="ExecutionContext")
	public JAXBElement<String> createExecutionContext(String value)
	{
		return new JAXBElement(_ExecutionContext_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="CachingImpl")
	public JAXBElement<String> createCachingImpl(String value)
	{
		return new JAXBElement(_CachingImpl_QNAME, String.class, null, value);
	}

	/**
	 * Like SecurityEnabled and LoggingEnabled, this flag is plain text; nothing here converts or
	 * validates it.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="CachingEnabled")
	public JAXBElement<String> createCachingEnabled(String value)
	{
		return new JAXBElement(_CachingEnabled_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="BlockMode")
	public JAXBElement<String> createBlockMode(String value)
	{
		return new JAXBElement(_BlockMode_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Alias")
	public JAXBElement<String> createAlias(String value)
	{
		return new JAXBElement(_Alias_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="Type")
	public JAXBElement<String> createType(String value)
	{
		return new JAXBElement(_Type_QNAME, String.class, null, value);
	}

	/**
	 * Takes a String, unlike createXLSymmetricProvider, so it writes a leaf element holding text
	 * rather than a nested structure.
	 */
	@XmlElementDecl(namespace="http://xmlns.oracle.com/oim/sil/config", name="SymmetricProvider")
	public JAXBElement<String> createSymmetricProvider(String value)
	{
		return new JAXBElement(_SymmetricProvider_QNAME, String.class, null, value);
	}
}
