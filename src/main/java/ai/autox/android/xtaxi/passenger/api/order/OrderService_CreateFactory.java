/*
 * Returns a new OrderServiceProvider as the OrderService implementation on every
 * createImplInstance call, through the CreateFactoryAbility contract.
 */
package ai.autox.android.xtaxi.passenger.api.order;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.order.control.impl.OrderServiceProvider;

public final class OrderService_CreateFactory implements CreateFactoryAbility<OrderService> {
  @Override
  public final OrderService createImplInstance() {
    return new OrderServiceProvider();
  }
}
