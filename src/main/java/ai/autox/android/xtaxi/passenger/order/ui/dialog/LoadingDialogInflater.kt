/*
 * Builds the loading dialog's view by inflating its own layout, putting the given text into it and
 * handing the binding back to the dialog fragment.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.order.databinding.DialogPathCalculateLoadingBinding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

/**
 * Loading | 加载弹窗
 */
internal class LoadingDialogInflater(private val text: String) :
    (CustomDialogFragment, LayoutInflater, ViewGroup?) -> ViewBinding {

    override fun invoke(
        dialogFragment: CustomDialogFragment, inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding {
        // Passing false keeps the inflated view out of the container, leaving attachment to the
        // caller.
        val binding = DialogPathCalculateLoadingBinding.inflate(inflater, container, false)
        binding.tvText.text = text
        return binding
    }

}
