/*
 * Returns a new MapServiceHelper as the MapService implementation on every createImplInstance
 * call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.map;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapServiceHelper;

public final class MapService_CreateFactory implements CreateFactoryAbility<MapService> {
  @Override
  public final MapService createImplInstance() {
    return new MapServiceHelper();
  }
}
