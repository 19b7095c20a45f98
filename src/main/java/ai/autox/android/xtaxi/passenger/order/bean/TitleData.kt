package ai.autox.android.xtaxi.passenger.order.bean

/**
 * A section title row of the order list.
 */
data class TitleData(
    val title: String
)
