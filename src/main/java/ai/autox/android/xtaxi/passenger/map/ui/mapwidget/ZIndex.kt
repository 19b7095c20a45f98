package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.ZIndexService

/**
 * The z-index that the shared table holds for this layer name (0 when it holds none).
 */
fun String.getZIndex(): Float = ZIndexService.getZIndex(this)
