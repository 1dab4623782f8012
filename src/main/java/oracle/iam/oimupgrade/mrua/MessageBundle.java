/*
 * Supplies the label and description text for the old 11g OIM home input as key/value pairs, which
 * getContents returns to the inherited resource bundle.
 */
package oracle.iam.oimupgrade.mrua;

import oracle.ias.update.plugin.ComponentResourceBundle;

public class MessageBundle extends ComponentResourceBundle {

    static final Object[][] msgs = {
        { "Old(i.e. 11g) OIM Home Location_LABEL", "Old(i.e. 11g) OIM Home Location" },
        { "Old(i.e. 11g) OIM Home Location_DESC", "OIM home location within old (11g) middleware home" },
    };

    @Override
    protected Object[][] getContents() {
        return msgs;
    }
}
