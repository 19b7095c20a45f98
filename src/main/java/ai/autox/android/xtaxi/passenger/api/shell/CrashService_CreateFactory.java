/*
 * Returns a new CrashServiceProvider as the CrashService implementation on every
 * createImplInstance call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.shell;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.impl.CrashServiceProvider;

public final class CrashService_CreateFactory implements CreateFactoryAbility<CrashService> {
  @Override
  public final CrashService createImplInstance() {
    return new CrashServiceProvider();
  }
}
