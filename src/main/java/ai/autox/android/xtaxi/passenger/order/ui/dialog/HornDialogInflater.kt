/*
 * Inflates the centered style-2 dialog layout for a CustomDialogFragment and returns its binding.
 * This file sets no text or listeners on it.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.order.databinding.DialogCenterStyle2Binding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

internal object HornDialogInflater : (CustomDialogFragment, LayoutInflater, ViewGroup?) -> ViewBinding {
    override fun invoke(fragment: CustomDialogFragment, inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Passing false means the root is not attached to container during inflation.
        return DialogCenterStyle2Binding.inflate(inflater, container, false)
    }
}
