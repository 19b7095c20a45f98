/*
 * Modify step-two contract: base map ability plus a car marker and an end marker.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface MapAbilityForModifyConfirmStepTwo : MapAbility {

    fun carMarker(): CarMarkerWidgetService
    fun endMarker(): InfoMapWidgetService
}
