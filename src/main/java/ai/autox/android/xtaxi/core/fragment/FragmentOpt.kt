/*
 * Carries the options for showing a fragment: an argument Bundle with a flag for replacing
 * existing arguments, a launch mode, an optional set of four animation resource ids and a
 * back-stack flag. Callers get a fresh instance from obtain() or a preset from the slide
 * factories, then set fields on it. FragmentAnim holds the four animation ids and is Parcelable,
 * so it can be written into a Parcel or Bundle and rebuilt from it.
 */
package ai.autox.android.xtaxi.core.fragment

import ai.autox.android.xtaxi.core.R

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmStatic

class FragmentOpt private constructor() {
    var args: Bundle? = null
    var argumentsReplace = false
    var launchMode = LAUNCH_MODE_SHOW
    var fragmentAnim: FragmentAnim? = null
    var addToBackStack = false

    companion object {
        @JvmField
        val emptyObj = obtain()

        const val LAUNCH_MODE_SHOW = 0

        const val LAUNCH_MODE_REPLACE = 1

        @JvmStatic
        fun obtain(): FragmentOpt {
            return FragmentOpt()
        }

        @JvmStatic
        fun getSlideLROpt(): FragmentOpt {
            val res = obtain()
            val fragmentAnim = FragmentAnim()
            fragmentAnim.enter = R.anim.slide_right_in
            fragmentAnim.exit = R.anim.slide_left_out
            fragmentAnim.popEnter = R.anim.slide_left_in
            fragmentAnim.popExit = R.anim.slide_right_out
            res.fragmentAnim = fragmentAnim
            return res
        }

        @JvmStatic
        fun getSlideTBOpt(): FragmentOpt {
            val res = obtain()
            val fragmentAnim = FragmentAnim()
            fragmentAnim.enter = R.anim.slide_bottom_in
            fragmentAnim.exit = R.anim.slide_top_out
            fragmentAnim.popEnter = R.anim.slide_top_in
            fragmentAnim.popExit = R.anim.slide_bottom_out
            res.fragmentAnim = fragmentAnim
            res.launchMode = LAUNCH_MODE_SHOW
            return res
        }
    }

    class FragmentAnim : Parcelable {
        var enter :Int = 0
        var exit: Int = 0
        var popEnter: Int = 0
        var popExit: Int = 0

        constructor()

        constructor(parcel: Parcel) : this() {
            enter = parcel.readInt()
            exit = parcel.readInt()
            popEnter = parcel.readInt()
            popExit = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // These are written in the same order that the Parcel constructor reads them.
            // Reordering only one side would swap the animation ids on restore.
            parcel.writeInt(enter)
            parcel.writeInt(exit)
            parcel.writeInt(popEnter)
            parcel.writeInt(popExit)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FragmentAnim> {
            override fun createFromParcel(parcel: Parcel): FragmentAnim {
                return FragmentAnim(parcel)
            }

            override fun newArray(size: Int): Array<FragmentAnim?> {
                return arrayOfNulls(size)
            }
        }
    }
}
