/*
 * Returns a new ShellServiceProvider as the ShellService implementation on every
 * createImplInstance call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.shell;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.impl.ShellServiceProvider;

public final class ShellService_CreateFactory implements CreateFactoryAbility<ShellService> {
  @Override
  public final ShellService createImplInstance() {
    return new ShellServiceProvider();
  }
}
