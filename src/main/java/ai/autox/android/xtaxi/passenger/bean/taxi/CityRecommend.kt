/*
 * Parcelable map of per-city search recommendations, filled in lazily when a city is looked up.
 */
package ai.autox.android.xtaxi.passenger.bean.taxi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CityRecommend(val hashMap: HashMap<String, SearchRecommendData> = HashMap()) : Parcelable {
    fun getRecommend(city: String): SearchRecommendData{
        // A missing city gets a new empty entry, which is stored before it is returned.
        return hashMap[city] ?: SearchRecommendData().also { hashMap.put(city, it) }
    }
}
