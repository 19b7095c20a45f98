/*
 * Returns a new LogServiceProvider as the LogService implementation on every createImplInstance
 * call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.shell;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.impl.LogServiceProvider;

public final class LogService_CreateFactory implements CreateFactoryAbility<LogService> {
  @Override
  public final LogService createImplInstance() {
    return new LogServiceProvider();
  }
}
