package com.selmedor.xl.dataobj.rulegenerators;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcADPClassLoader;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.List;

/**
 * Runs the pre-populate adapters (rule generators) of a form on its data. Each target names the
 * form field the adapter fills, the adapter class, its event key, the rule (sre) key and the
 * field's label; the adapters run in the order given, each on the data the one before produced.
 */
public class tcAdapterExecuter {

    private static Logger logger = Logger.getLogger("Xellerate.Adapters");

    private final tcOrbServerObject ioDataObject;
    private tcDataSet ioFormData;
    private final List ioTargets;
    private final String isTableName;
    private final int inFormType;
    private final String isRequestorUsrKey;

    public tcAdapterExecuter(tcOrbServerObject poDataObject, tcDataSet poFormData, List poTargets,
            String psTableName, int pnFormType, String psRequestorUsrKey) {
        ioDataObject = poDataObject;
        ioFormData = poFormData;
        ioTargets = poTargets;
        isTableName = psTableName;
        inFormType = pnFormType;
        // A null requestor becomes "", so adapters always get a non-null key.
        isRequestorUsrKey = psRequestorUsrKey == null ? "" : psRequestorUsrKey;
    }

    /**
     * The form data after every adapter ran. An adapter that cannot be loaded or fails leaves the
     * data as it was and is logged.
     */
    public tcDataSet executeRuleGenerators() {
        for (int i = 0; i < ioTargets.size(); i++) {
            // target[0] is the field column, [1] the adapter class, [2] the event key (a number),
            // [3] the sre key, [4] the label.
            String[] target = (String[]) ioTargets.get(i);
            try {
                // The loader is looked up for each target. A non-numeric event key throws here and
                // is caught below, skipping only this adapter.
                tcBaseRuleGenerator generator = (tcBaseRuleGenerator) tcADPClassLoader
                        .getClassLoader(ioDataObject.getDataBase())
                        .loadAdapter(Long.parseLong(target[2].trim()), target[1], true);
                // Each adapter gets the data the one before produced.
                generator.ioFormData = ioFormData;
                generator.isColumnName = target[0];
                generator.inFormType = inFormType;
                generator.isSreKey = target[3];
                generator.isRequestorUsrKey = isRequestorUsrKey;
                // With no label, the adapter class name is used instead.
                generator.setRuleGeneratorName(target[4] == null || target[4].equals("") ? target[1] : target[4]);
                if (generator.run(ioDataObject.getDataBase(), ioDataObject) == tcBaseRuleGenerator.SUCCESS) {
                    // Only a successful run replaces the data. After a failure the next adapter
                    // works on the data as it was.
                    ioFormData = generator.getDataSet();
                } else {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAdapterExecuter/executeRuleGenerators",
                            isTableName + "." + target[0] + ": " + generator.getErrorMessage()));
                }
            } catch (Exception e) {
                // Any failure, whether loading, casting or running, is logged under table.field,
                // and the loop goes on with the next target.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAdapterExecuter/executeRuleGenerators",
                        isTableName + "." + target[0] + ": " + e.getMessage()), e);
            }
        }
        return ioFormData;
    }
}
