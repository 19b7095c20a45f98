/*
 * Carries a push notification's status code and order ID, and can be written to and rebuilt from
 * an Android Parcel.
 */
package ai.autox.android.xtaxi.passenger.bean.push

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PushOrderInfo(
  @SerializedName("notification_status")
  val notificationStatus: Int,
  @SerializedName("order_id")
  val orderId: String
) : Parcelable {
  /**
   * Reads the fields in the same order writeToParcel writes them; a null order ID becomes an empty
   * string.
   */
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readString() ?: ""
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(notificationStatus)
    parcel.writeString(orderId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PushOrderInfo> {
    override fun createFromParcel(parcel: Parcel): PushOrderInfo {
      return PushOrderInfo(parcel)
    }

    override fun newArray(size: Int): Array<PushOrderInfo?> {
      return arrayOfNulls(size)
    }
  }
}
