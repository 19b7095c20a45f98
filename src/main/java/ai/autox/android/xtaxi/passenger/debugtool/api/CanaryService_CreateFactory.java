/*
 * Supplies the CanaryService implementation, building a new CanaryServiceImpl on every
 * createImplInstance call.
 */
package ai.autox.android.xtaxi.passenger.debugtool.api;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;

import impl.CanaryServiceImpl;

public final class CanaryService_CreateFactory implements CreateFactoryAbility<CanaryService> {
  @Override
  public final CanaryService createImplInstance() {
    return new CanaryServiceImpl();
  }
}
