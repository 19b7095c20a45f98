/*
 * Supplies the AMapLocationService implementation when asked, building a new AMapLocationManager
 * on every createImplInstance call rather than reusing one.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller.api;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.map.control.AMapLocationManager;

public final class AMapLocationService_CreateFactory implements CreateFactoryAbility<AMapLocationService> {
    @Override
    public final AMapLocationService createImplInstance() {
        return new AMapLocationManager();
    }
}
