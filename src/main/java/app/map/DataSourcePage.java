/*
 * Holds only data sources, restored from and saved to a Bundle through DataSources.
 */
package app.map;

import android.os.Bundle;

public class DataSourcePage extends MapDefinition {

  public DataSourcePage(Bundle bundle) {
    dataSources = new DataSources(bundle);
  }

  @Override
  public final Bundle toBundle() {
    return dataSources.toBundle();
  }

  public DataSourcePage() {
  }

}
