/*
 * Supplies the AMapService implementation when asked, building a new AMapServiceManager on every
 * createImplInstance call rather than reusing one.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller.api;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.map.control.AMapServiceManager;

public final class AMapService_CreateFactory implements CreateFactoryAbility<AMapService> {
    @Override
    public final AMapService createImplInstance() {
        return new AMapServiceManager();
    }
}
