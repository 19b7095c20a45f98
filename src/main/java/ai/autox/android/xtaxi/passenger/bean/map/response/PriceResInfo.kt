package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description    预下单-返回的金额和路线信息
 */
@Parcelize
data class PriceResInfo(
    val distance: Double,
    val estimate_time: Long,
    val estimate_route_path: List<Lane>,
    val prices: List<Price>
) : Parcelable
