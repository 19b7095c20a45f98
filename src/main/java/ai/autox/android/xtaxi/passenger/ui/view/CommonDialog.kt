/*
 * Base for the app's dialogs. initView adds a watermark to the content view when it is a
 * ViewGroup. initFeature makes the status bar immersive once the window exists. IAutoDispose calls
 * are forwarded to one private AutoDispose instance, so subscriptions can be tied to the dialog.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.dialog.BasicDialog
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils

import android.content.Context
import android.view.ViewGroup

import io.reactivex.disposables.Disposable

/**
 * @classDescription: 通用dialog父类
 */
abstract class CommonDialog(
    ctx: Context
) : BasicDialog(ctx), IAutoDispose {

    private val autoDisposer = AutoDispose()

    override fun initView() {
        super.initView()
        //添加水印
        (childView as? ViewGroup)?.run {
            WatermarkUtils.addWatermark(this)
        }
    }

    override fun initFeature() {
        super.initFeature()
        //设置沉浸式状态栏
        window?.run {
            StatusBarUtils.setImmersiveStatusBar(this, 0)
        }
    }

    /**
     * Calls autoDisposer's own autoDispose extension on this Disposable; the with block is needed
     * because that extension is a member of AutoDispose.
     */
    override fun Disposable.autoDispose() {
        with(autoDisposer) { this@autoDispose.autoDispose() }
    }

    override fun dispose() {
        autoDisposer.dispose()
    }

    override fun remove(d: Disposable) {
        autoDisposer.remove(d)
    }
}
