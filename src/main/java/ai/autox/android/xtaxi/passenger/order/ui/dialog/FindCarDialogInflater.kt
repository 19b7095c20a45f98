/*
 * Inflates the find-car bottom layout for a CustomDialogFragment and returns it as a plain
 * ViewBinding, the type FindCarDialogContent casts back from.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.order.databinding.LayoutFindCarBottomBinding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

internal object FindCarDialogInflater : (CustomDialogFragment, LayoutInflater, ViewGroup?) -> ViewBinding {
    override fun invoke(fragment: CustomDialogFragment, inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Passing false means the root is not attached to container during inflation.
        return LayoutFindCarBottomBinding.inflate(inflater, container, false)
    }
}
