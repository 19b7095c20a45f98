/*
 * Supplies the GMapService implementation when asked, building a new GMapServiceManager on every
 * createImplInstance call rather than reusing one.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller.api;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.map.control.GMapServiceManager;

public final class GMapService_CreateFactory implements CreateFactoryAbility<GMapService> {
    @Override
    public final GMapService createImplInstance() {
        return new GMapServiceManager();
    }
}
