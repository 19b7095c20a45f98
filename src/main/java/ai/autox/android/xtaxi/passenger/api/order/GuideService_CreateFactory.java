/*
 * Returns a new GuideServiceProvider as the GuideService implementation on every
 * createImplInstance call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.order;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.order.control.impl.GuideServiceProvider;

public final class GuideService_CreateFactory implements CreateFactoryAbility<GuideService> {
  @Override
  public final GuideService createImplInstance() {
    return new GuideServiceProvider();
  }
}
