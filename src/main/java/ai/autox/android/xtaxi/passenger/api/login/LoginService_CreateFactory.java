/*
 * Returns a new LoginServiceImpl as the LoginService implementation on every createImplInstance
 * call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.login;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.control.LoginServiceImpl;

public final class LoginService_CreateFactory implements CreateFactoryAbility<LoginService> {
  @Override
  public final LoginService createImplInstance() {
    return new LoginServiceImpl();
  }
}
