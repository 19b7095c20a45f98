/*
 * Returns a new LocationServiceHelper as the LocationService implementation on every
 * createImplInstance call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.map;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.map.domian.controller.LocationServiceHelper;

public final class LocationService_CreateFactory implements CreateFactoryAbility<LocationService> {
  @Override
  public final LocationService createImplInstance() {
    return new LocationServiceHelper();
  }
}
