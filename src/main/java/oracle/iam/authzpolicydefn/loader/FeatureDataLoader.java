/*
 * Builds a FeatureManagerImpl, fetches its features and walks every action of each feature; main
 * runs that walk once.
 */
package oracle.iam.authzpolicydefn.loader;

import java.util.List;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Feature;
import oracle.iam.authzpolicydefn.api.FeatureManager;
import oracle.iam.authzpolicydefn.impl.FeatureManagerImpl;

public class FeatureDataLoader {


  public FeatureDataLoader() {
    super();
  }

  public void loadFeatureData() {
    FeatureManager featureManager = new FeatureManagerImpl();
    List<Feature> features = featureManager.getFeatures();

    for (Feature feature : features) {
      List<Action> actions = feature.getActions();

      for (Action action : actions) {


      }
    }
  }

  /**
   * Command-line entry point; args are not read.
   */
  public static void main(String args[]) {
    FeatureDataLoader loader = new FeatureDataLoader();
    loader.loadFeatureData();

  }


}
