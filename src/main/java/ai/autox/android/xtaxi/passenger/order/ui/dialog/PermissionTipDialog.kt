/*
 * Shows a permission notice in the shared CommonDialog frame: onCreateView inflates and binds the
 * permission_tip layout, and initView then fills its title and body from string resources.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.PermissionTipBinding
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class PermissionTipDialog(private val ctx: Context) : CommonDialog(ctx) {

    private var binding: PermissionTipBinding? = null

    override fun onCreateView(container: FrameLayout): View {
        binding = PermissionTipBinding.bind(LayoutInflater.from(ctx).inflate(R.layout.permission_tip, container, false))
        return binding!!.root
    }

    override fun initView() {
        super.initView()
        // Returns early if initView runs before onCreateView has set the binding.
        val binding = binding ?: return

        binding.titleTv.text = ctx.getText(R.string.permission_tip_title)
        binding.contentTv.text = ctx.getText(R.string.permission_tip_content)
    }
}
