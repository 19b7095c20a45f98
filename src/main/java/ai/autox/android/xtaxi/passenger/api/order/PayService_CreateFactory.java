/*
 * Returns a new PayManager as the PayService implementation on every createImplInstance call,
 * through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.order;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.order.control.impl.PayManager;

public final class PayService_CreateFactory implements CreateFactoryAbility<PayService> {
  @Override
  public final PayService createImplInstance() {
    return new PayManager();
  }
}
