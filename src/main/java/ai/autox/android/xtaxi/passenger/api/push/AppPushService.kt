/*
 * Contract for push handling: handlePush takes JSON text with a Context and returns a Boolean,
 * while pushData exposes pushed strings as live data.
 */
package ai.autox.android.xtaxi.passenger.api.push

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData

import android.content.Context

/**
 * 通用推送
 * */
interface AppPushService {
    /**
     * 处理返回的push
     *
     * @param jsonText push的json数据内容
     */
    fun handlePush(jsonText: String, context: Context): Boolean

    fun pushData(): NotifyOnceAndSyncLiveData<String>

    fun preload()
}
