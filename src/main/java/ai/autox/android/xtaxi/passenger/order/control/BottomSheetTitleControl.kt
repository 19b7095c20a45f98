/*
 * Chooses which string resource the bottom-sheet title LiveData shows. Priority titles, keyed by
 * resource id in hashMap, always win, and the one with the smallest priority number is shown. The
 * last normal title is kept in pendingResId and shown only when no priority title remains. Values
 * are set through LiveData.setValue, so calls belong on the main thread.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.passenger.utils.ALog
import androidx.lifecycle.MutableLiveData

/**
 * BottomSheet标题栏
 *
 * [MutableLiveData]
 *
 * [setNormalText]
 *
 * [setPriorityText]
 *
 * [removePriorityText]
 *
 * [removeAllPriority]
 */

private const val TAG = "BottomSheetTitleControl"
class BottomSheetTitleControl {

    /**
     * The last normal title. It is kept even while priority titles hide it, so removing the last
     * priority title can restore it.
     */
    private var pendingResId: Int? = null

    val titleLiveData = MutableLiveData<Int?>()

    /**
     * Maps resource id to priority. Setting the same id again overwrites its priority instead of
     * adding a second entry.
     */
    private val hashMap = HashMap<Int, Int>()

    /**
     * 通常被一个方法调用
     *
     * 如果优先级有特殊情况则优先展示
     */
    fun setNormalText(newResId:Int) {
        pendingResId = newResId
        // The title is pushed only when no priority title is active; otherwise it is just stored
        // for later. A value equal to the current one is skipped to avoid a redundant emission.
        if (hashMap.isEmpty()) {
            titleLiveData.value.apply {
                if (this != newResId) {
                    titleLiveData.value = newResId
                }
            }
        }
        ALog.i(TAG, "setNormalText:$newResId")
    }

    /**
     * 特殊情况则调用，优先展示优级高的文案
     *
     * 或者被多个任务使用
     *
     * [priority] 优先级
     */
    fun setPriorityText(newResId: Int, priority: Int = 0) {
        try {
            hashMap[newResId] = priority
            // Example: A at priority 2, then B at 1, shows B; removing B later shows A. Entries
            // with equal priority tie in the map's iteration order.
            val sortedList = hashMap.entries.sortedBy { it.value }//升序
            val first = sortedList.first()//取最小的值
            val key = first.key
            titleLiveData.value = key
            ALog.i(TAG, "setPriorityText:$newResId $priority")
        } catch (e: Exception) {
            ALog.e(TAG, "Exception:$e $newResId $priority")
        }
    }

    /**
     * 移除优先级标题
     *
     * 更新为剩下的最小值
     */
    fun removePriorityText(resId:Int) {
        hashMap.remove(resId)
        calculateLatestValue()
        ALog.i(TAG, "removePriorityText:$resId")
    }

    /**
     * 计算最新的值
     *
     * 如果有优先级任务，展示优先级任务的最小值
     *
     * 否则展示最近一次设置的普通文案
     *
     * 如果都没有则不更新
     */
    private fun calculateLatestValue() {
        try {
            val sortedList = hashMap.entries.sortedBy { it.value }//升序
            if (hashMap.isEmpty().not()) {
                val first = sortedList.first()//取最小的值
                val key = first.key
                titleLiveData.value = key
            } else {
                pendingResId.apply {
                    if (this == null) {
                        ALog.i(TAG, "pendingResId is Empty")
                    } else {
                        titleLiveData.value = pendingResId
                    }
                }
            }
        } catch (e: Exception) {
            ALog.e(TAG, "Exception:$e")
        }
    }

    fun removeAllPriority() {
        // Does not touch titleLiveData, so the current title stays until the next set or remove
        // call.
        hashMap.clear()
    }

    fun onDestroy() {
        pendingResId = null
        titleLiveData.value = null
        hashMap.clear()
    }
}
