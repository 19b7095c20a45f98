/*
 * Describes an image by an optional camera position and an optional uri. They are parcelled as a
 * flagged int followed by the uri string.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class Image(
    val camera_position: Int? = null,
    val uri: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            // camera_position uses a 0/1 presence flag. uri needs none because writeString and
            // readString carry null themselves.
            override fun createFromParcel(inParcel: Parcel) = Image(
                inParcel.readInt().let { if (it == 0) null else inParcel.readInt() },
                inParcel.readString()
            )

            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }

    /**
     * The uri is quoted in the output, so a null uri prints as 'null' in quotes.
     */
    override fun toString(): String = "Image(camera_position=$camera_position, uri='$uri')"

    override fun describeContents(): Int = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeInt(if (camera_position == null) 0 else 1)
        if (camera_position != null) {
            outParcel.writeInt(camera_position)
        }

        outParcel.writeString(uri)
    }

}
