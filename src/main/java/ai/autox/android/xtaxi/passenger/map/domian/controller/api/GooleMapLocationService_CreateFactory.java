/*
 * Supplies the GooleMapLocationService implementation when asked, building a new
 * GMapLocationManager on every createImplInstance call rather than reusing one.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller.api;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.map.control.GMapLocationManager;

public final class GooleMapLocationService_CreateFactory implements CreateFactoryAbility<GooleMapLocationService> {
    @Override
    public final GooleMapLocationService createImplInstance() {
        return new GMapLocationManager();
    }
}
