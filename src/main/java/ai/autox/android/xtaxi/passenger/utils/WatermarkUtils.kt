/*
 * Builds a digits-only watermark string from the logged-in rider id and a time stamp, and lays it
 * over a screen as a full-size view that ignores touches. initWatermark must run first. It hooks
 * login events, which set riderId, fill the string from the device clock and then request the
 * server time, whose reply overwrites the string on the main thread. addWatermark reads whatever
 * string is current when it is called, so a screen decorated before login or before the server
 * reply keeps the older value.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.login.LoginListener
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.bean.tool.TimeData
import ai.autox.android.xtaxi.passenger.retrofitapi.tool.ToolApi
import ai.autox.android.xtaxi.passenger.ui.view.WaterMarkDrawable

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.CommonTimeUtils

object WatermarkUtils {
    /**
     * Holds the already substituted string; it stays empty until the first login callback or
     * server time reply.
     */
    private var watermarkStr: String = ""
    private var riderId: String = ""

    /**
     * Fixed one-to-one substitution for each decimal digit, used only by encryptStr.
     */
    private val hashMap= hashMapOf<Char, Char>(
        '0' to '8',
        '1' to '3',
        '2' to '5',
        '3' to '9',
        '4' to '2',
        '5' to '6',
        '6' to '1',
        '7' to '0',
        '8' to '4',
        '9' to '7',
    )

    fun initWatermark() {
        ServiceManager
            .getInstance()
            .getService(LoginService::class.java)
            .registerLoginListener(object : LoginListener {
                override fun onLoginSuccess(info: LoginResponse.UserInfo, type: Int) {
                    super.onLoginSuccess(info, type)
                    riderId = info.riderId
                    // The device time gives a watermark at once, so it is not empty while the
                    // server request is pending.
                    val curTime = CommonTimeUtils.sdf3.format(System.currentTimeMillis())
                    setWatermarkStr(curTime)
                    requestCurTime()
                }

                override fun onLoginFail(errCode: Int, errMsg: String, type: Int) {
                    super.onLoginFail(errCode, errMsg, type)
                    // A failed login still refreshes the time, and riderId keeps any earlier value
                    // or stays empty.
                    requestCurTime()
                }
            })
    }

    /**
     * 请求服务器时间戳
     */
    private fun requestCurTime() {
        ToolApi.service
            .getCurrentTime(
                ServiceManager.getInstance().getService(ShellService::class.java)
                    .getNetworkConfig("url_getcurrenttime"),
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onCurTimeReceived, ::onCurTimeFailed)
    }

    private fun onCurTimeReceived(timeData: TimeData) {
        val curTime = timeData.data?.t?.toLong()
        // If data or t is null, nothing changes and the device-time string stays in place.
        curTime?.let {
            val curTimeStr = CommonTimeUtils.sdf3.format(curTime)
            setWatermarkStr(curTimeStr)
        }
    }

    private fun onCurTimeFailed(throwable: Throwable) {
        ALog.e("WatermarkUtils", "$throwable")
    }

    private fun setWatermarkStr(curTime: String) {
        // Without a rider id, only the time is used.
        watermarkStr = if (riderId.isNotEmpty()) {
            "$riderId$curTime"
        } else {
            curTime
        }
        watermarkStr = encryptStr(watermarkStr)
    }

    private fun encryptStr(string: String): String {
        val stringBuilder = StringBuilder()
        var canAppendZero = false
        // Non-digit characters are dropped, and zeros before the first non-zero digit are skipped.
        for (char in string) {
            if (char in '0'..'9'){
                if (canAppendZero || char != '0'){
                    // If the first kept digit maps to '0', a '1' is put in front, so the result
                    // never starts with '0'.
                    if (!canAppendZero && hashMap[char] == '0') {
                        stringBuilder.append('1')
                    }
                    canAppendZero = true
                    stringBuilder.append(hashMap[char])
                }
            }
        }
        return stringBuilder.toString()
    }

    fun addWatermark(activity: Activity) {
        val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        addWatermark(contentView)
    }

    fun addWatermark(root: ViewGroup?) {
        if (root == null) return
        val mark: AppCompatTextView = object : AppCompatTextView(root.context) {
            override fun onTouchEvent(event: MotionEvent?): Boolean {
                //点击事件穿透
                return false
            }
        }
        // The drawable takes the string as it is now, so later updates do not reach overlays added
        // earlier.
        val dr = WaterMarkDrawable(watermarkStr)
        mark.background = dr
        if (root is ConstraintLayout) {
            // Width -1 means match-parent, and height 0 with top and bottom tied to the root makes
            // the overlay fill it.
            val layoutParams = ConstraintLayout.LayoutParams(-1, 0)
            layoutParams.startToStart = root.id
            layoutParams.endToEnd = root.id
            layoutParams.topToTop = root.id
            layoutParams.bottomToBottom = root.id
            mark.layoutParams = layoutParams
        } else {
            mark.layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
        // A raised z keeps the overlay drawn above siblings with lower elevation.
        mark.z = 100f
        // Each call adds another overlay, and nothing removes earlier ones.
        root.addView(mark)
    }
}
