/*
 * Inflates the go-pay bottom layout for a CustomDialogFragment and returns it as a plain
 * ViewBinding, the type GoPayDialogContent casts back from.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.order.databinding.LayoutBottomGoPayBinding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

internal object GoPayDialogInflater : (CustomDialogFragment, LayoutInflater, ViewGroup?) -> ViewBinding {
    override fun invoke(fragment: CustomDialogFragment, inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Passing false means the root is not attached to container during inflation.
        return LayoutBottomGoPayBinding.inflate(inflater, container, false)
    }

}
