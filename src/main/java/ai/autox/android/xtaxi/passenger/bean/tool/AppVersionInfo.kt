/*
 * Carries app update details (force flag, APK URL, minimum version and optional UpdateContent)
 * through an Android Parcel. writeToParcel and Creator.createFromParcel must use the same field
 * order: the flag as an int, two strings, a presence int, then the nested content written and read
 * by UpdateContent's own parcel code.
 */
package ai.autox.android.xtaxi.passenger.bean.tool

import android.os.Parcel
import android.os.Parcelable

data class AppVersionInfo(
    val is_force_update: Boolean,
    val apk_url: String?,
    val minimum_version: String?,
    val update_content: UpdateContent?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is written as 1 or 0, and on reading any nonzero int counts as true.
        parcel.writeInt(if (is_force_update) 1 else 0)
        parcel.writeString(apk_url)
        parcel.writeString(minimum_version)
        // A leading 0/1 marks whether the update content follows
        if (update_content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            update_content.writeToParcel(parcel, flags)
        }
    }

    class Creator : android.os.Parcelable.Creator<AppVersionInfo> {
        override fun createFromParcel(parcel: Parcel): AppVersionInfo {
            // Arguments are read in exactly the write order. A presence int of 0 gives null
            // content, and any other value makes UpdateContent parse the bytes that follow.
            return AppVersionInfo(
                is_force_update = parcel.readInt() != 0,
                apk_url = parcel.readString(),
                minimum_version = parcel.readString(),
                update_content = if (parcel.readInt() == 0) null else UpdateContent.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<AppVersionInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun toString(): String {
        return "AppVersionInfo(is_force_update=$is_force_update, apk_url=$apk_url, minimum_version=$minimum_version, update_content=$update_content)"
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<AppVersionInfo> = Creator()
    }
}
