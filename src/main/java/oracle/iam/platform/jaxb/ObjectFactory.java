package oracle.iam.platform.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the oracle.iam.platform.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: oracle.iam.platform.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Oimplugininstances }
     * 
     */
    public Oimplugininstances createOimplugininstances() {
        // Each call returns a new empty instance; all list properties stay null until first read.
        return new Oimplugininstances();
    }

    /**
     * Create an instance of {@link PluginpointType }
     * 
     */
    public PluginpointType createPluginpointType() {
        return new PluginpointType();
    }

    /**
     * Create an instance of {@link Oimplugininstances.Plugininstances }
     * 
     */
    public Oimplugininstances.Plugininstances createOimplugininstancesPlugininstances() {
        // Nested classes get their own factory methods, named after the path through the enclosing
        // types.
        return new Oimplugininstances.Plugininstances();
    }

    /**
     * Create an instance of {@link Oimplugins }
     * 
     */
    public Oimplugins createOimplugins() {
        return new Oimplugins();
    }

    /**
     * Create an instance of {@link PluginsType }
     * 
     */
    public PluginsType createPluginsType() {
        return new PluginsType();
    }

    /**
     * Create an instance of {@link Oimpluginpoints }
     * 
     */
    public Oimpluginpoints createOimpluginpoints() {
        return new Oimpluginpoints();
    }

    /**
     * Create an instance of {@link PluginpointsType }
     * 
     */
    public PluginpointsType createPluginpointsType() {
        return new PluginpointsType();
    }

    /**
     * Create an instance of {@link PluginType }
     * 
     */
    public PluginType createPluginType() {
        return new PluginType();
    }

    /**
     * Create an instance of {@link MetadataType }
     * 
     */
    public MetadataType createMetadataType() {
        return new MetadataType();
    }

    /**
     * Create an instance of {@link MappingType }
     * 
     */
    public MappingType createMappingType() {
        return new MappingType();
    }

    /**
     * Create an instance of {@link PluginpointType.Resolver }
     * 
     */
    public PluginpointType.Resolver createPluginpointTypeResolver() {
        return new PluginpointType.Resolver();
    }

    /**
     * Create an instance of {@link PluginpointType.ExpectedMetadata }
     * 
     */
    public PluginpointType.ExpectedMetadata createPluginpointTypeExpectedMetadata() {
        return new PluginpointType.ExpectedMetadata();
    }

    /**
     * Create an instance of {@link Oimplugininstances.Plugininstances.Mapping }
     * 
     */
    public Oimplugininstances.Plugininstances.Mapping createOimplugininstancesPlugininstancesMapping() {
        // Three levels deep, matching the anonymous mapping element inside plugininstances.
        return new Oimplugininstances.Plugininstances.Mapping();
    }

}
