package ai.autox.android.xtaxi.passenger.order.internalapi

/**
 * Marker interface for the confirm fragment.
 */
interface SignInterfaceForConfirmFragment
