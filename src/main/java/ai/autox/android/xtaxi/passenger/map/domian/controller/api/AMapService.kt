/*
 * Declares AMapService as a MapService subtype that adds no members of its own.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller.api

import ai.autox.android.xtaxi.passenger.api.map.MapService

interface AMapService : MapService
