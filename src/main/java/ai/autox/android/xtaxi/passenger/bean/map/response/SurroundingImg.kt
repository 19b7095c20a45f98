/*
 * Carries an optional list of Image values across Android parcels. writeToParcel writes a presence
 * flag, then the count and each image in turn, and CREATOR.createFromParcel reads them back in
 * that same order, so the two must be changed together.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class SurroundingImg(
    val images: List<Image>? = null
):Parcelable{

    companion object CREATOR : Parcelable.Creator<SurroundingImg> {
        override fun createFromParcel(parcel: Parcel): SurroundingImg {
            // A leading 0 marks a null list, otherwise the size and the items follow
            val images: ArrayList<Image>?
            if (parcel.readInt() == 0) {
                images = null
            } else {
                // The count read here is the one writeToParcel wrote, and each item is read by
                // Image.CREATOR in list order.
                val size = parcel.readInt()
                images = ArrayList(size)
                var i = 0
                while (i != size) {
                    images.add(Image.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return SurroundingImg(images)
        }

        override fun newArray(size: Int): Array<SurroundingImg?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val images = this.images
        if (images == null) {
            parcel.writeInt(0)
        } else {
            // Any non-zero flag reads as present, so an empty list writes 1 then 0 and comes back
            // as an empty list, not null.
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            for (image in images) {
                image.writeToParcel(parcel, flags)
            }
        }
    }
}
