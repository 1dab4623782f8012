/*
 * Asks the registry for the plugins of the ValidationHandler extension point by the interface's
 * class name, and expects exactly one. The test checks that plugin's name and metadata and that
 * the instance created for it implements the point. Asking for a plugin under a class name that is
 * not registered for the point raises PluginException.
 */
package oracle.iam.platform.pluginframework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.iam.platform.kernel.spi.ValidationHandler;

import org.junit.jupiter.api.Test;

/**
 * Plugins registered by metadata/iam-features-kerneltest/plugins.xml.
 */
class PluginFrameworkTest {

    @Test
    void registeredPluginsAreListedAndCreatedForTheirPoint() throws Exception {
        PluginRegistry registry = PluginFramework.getPluginRegistry();

        List<Plugin> plugins = registry.getPlugins(ValidationHandler.class.getName());

        assertEquals(1, plugins.size());
        assertEquals("KernelTestValidation", plugins.get(0).getName());
        assertEquals("test", plugins.get(0).getMetadata().get("purpose"));
        assertTrue(registry.getPluginInstance(plugins.get(0)) instanceof ValidationHandler);
        // String is not a plugin of this point, so no instance can be made.
        assertThrows(PluginException.class,
                () -> registry.getPluginInstance(ValidationHandler.class.getName(), String.class.getName()));
    }
}
