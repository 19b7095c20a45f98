/*
 * Creates a new DebugServiceImpl on each createImplInstance() call and returns it as the
 * DebugService through CreateFactoryAbility.
 */
package ai.autox.android.xtaxi.passenger.api.debug;

import ai.autox.android.xtaxi.core.apt.CreateFactoryAbility;
import ai.autox.android.xtaxi.passenger.debugtool.DebugServiceImpl;

public final class DebugService_CreateFactory implements CreateFactoryAbility<DebugService> {
    @Override
    public final DebugService createImplInstance() {
        return new DebugServiceImpl();
    }
}
