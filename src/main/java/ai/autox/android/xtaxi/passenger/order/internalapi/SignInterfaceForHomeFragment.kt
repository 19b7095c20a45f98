package ai.autox.android.xtaxi.passenger.order.internalapi

/**
 * Marker interface for the home fragment.
 */
interface SignInterfaceForHomeFragment
