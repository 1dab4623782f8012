// Stand-in for the upgrade assistant's ComponentResourceBundle: a plugin's ListResourceBundle of labels.
package oracle.ias.update.plugin;

import java.util.ListResourceBundle;

public abstract class ComponentResourceBundle extends ListResourceBundle {
}
