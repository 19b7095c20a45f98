/*
 * Creates a new CustomerServiceImpl on each createImplInstance() call and returns it as the
 * CustomerService through CreateFactoryAbility.
 */
package ai.autox.android.xtaxi.passenger.api.customer;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.customer.impl.CustomerServiceImpl;

public final class CustomerService_CreateFactory implements CreateFactoryAbility<CustomerService> {
    @Override
    public final CustomerService createImplInstance() {
        return new CustomerServiceImpl();
    }
}
