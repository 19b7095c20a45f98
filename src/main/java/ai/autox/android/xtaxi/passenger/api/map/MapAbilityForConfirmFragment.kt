/*
 * Confirm-screen map contract: base and parking abilities plus a POI marker.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface MapAbilityForConfirmFragment : MapAbility, MapAbilityForParking {

    fun poiMarker(): IconPointMapWidgetService
}
