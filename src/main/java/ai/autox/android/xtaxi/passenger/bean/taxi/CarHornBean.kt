/*
 * Parcelable holder for a mutable map from string keys to integers.
 */
package ai.autox.android.xtaxi.passenger.bean.taxi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CarHornBean(var hashMap: HashMap<String, Int> = HashMap()): Parcelable
