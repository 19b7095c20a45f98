package ai.autox.android.xtaxi.passenger.order.internalapi

/**
 * Marker interface for the modify confirm fragment.
 */
interface SignInterfaceForModifyConfirmFragment : SignInterfaceForConfirmFragment
