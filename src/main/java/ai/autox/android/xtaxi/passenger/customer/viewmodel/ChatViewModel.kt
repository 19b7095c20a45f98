/*
 * Backs the chat screen: it pages stored chat history out of TaxiChatRepository into LiveData, and
 * calls ChatApi to send user messages and fetch canned replies. Paging depends on shared state:
 * initData counts the stored rows, and getHistoryNewItemData walks a cursor back from that count
 * by step rows per call, so initData must run first. Network calls run on the RxJava io scheduler
 * and deliver on the main thread, and their subscriptions are registered through the AutoDispose
 * delegate. Results reach the UI only through historyNewItemData, defaultReply and
 * defaultQuestion, while failures are logged, printed or toasted.
 */
package ai.autox.android.xtaxi.passenger.customer.viewmodel

import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.bean.chat.SendMsgRequest
import ai.autox.android.xtaxi.passenger.database.ChatHistoryTable
import ai.autox.android.xtaxi.passenger.database.TaxiChatRepository
import ai.autox.android.xtaxi.passenger.retrofitapi.chat.ChatApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.MsgTimeUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * IAutoDispose is delegated to an AutoDispose instance, which provides the it.autoDispose() call
 * that every Rx subscription below goes through.
 */
@Suppress("unused")
class ChatViewModel(private val repository: TaxiChatRepository) : ViewModel(), IAutoDispose by AutoDispose() {
    /**
     * Upper bound passed for the next history window; starts at totalCount, drops by step per
     * page, and becomes -1 once the window reaching 0 has been handed out.
     */
    private var indexId: Long = 0L
    /**
     * Row count read by initData; getBetweenIndex only uses it to choose a branch.
     */
    private var totalCount: Long = 0L
    /**
     * Kept so getHistoryNewItemData can wait for the count before it reads indexId.
     */
    private var initJob: Job? = null
    fun insertData(chatHistoryTable: ChatHistoryTable) {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // The insert runs on the IO dispatcher; a failure is only printed, and the
                    // caller is never told.
                    return@withContext repository.insert(chatHistoryTable)
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    fun initData() {
        initJob = viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    totalCount = repository.getTotalNum().toLong()
                    // Resetting indexId here means each initData call restarts paging from the
                    // newest row.
                    indexId = totalCount
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    var historyNewItemData = MutableLiveData<List<ChatHistoryTable>>()

    private val step: Int = 10
    /**
     * Depends on initData having set indexId, so it waits for the count query started by
     * initData before reading the window.
     */
    fun getHistoryNewItemData() {
        viewModelScope.launch {
            // If initData was never called, initJob is null and nothing is awaited: indexId stays
            // 0, the first window is [0, 0] and indexId becomes -1.
            initJob?.join()
            runCatching {
                withContext(Dispatchers.IO) {
                    // Null means the history is used up, so nothing is posted.
                    val pos = getBetweenIndex() ?: return@withContext null
                    val item = repository.getData(MsgTimeUtils.getOldTime(System.currentTimeMillis()), pos[0], pos[1])
                    // postValue is used because this runs on an IO thread.
                    historyNewItemData.postValue(item)
                    return@withContext item
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Returns [low, high] and moves the cursor down. With totalCount 25: the first call gives [16,
     * 25] and leaves 15, the next gives [6, 15] and leaves 5, the next takes the second branch for
     * [0, 5] and leaves -1, and every later call returns null.
     */
    private fun getBetweenIndex(): Array<Long>? {
        val between = arrayOf(0L,0L)
        if(totalCount / step >= 0 ) {
            // 剩余的足够一页时按步长向前取
            if ((indexId - step + 1) >= 0 ) {
                between[0] = (indexId - step + 1)
                between[1] = indexId
                indexId -= step
            } else if(indexId >= 0){
                between[0] = 0
                between[1] = indexId
                indexId = -1
            } else {
                return null
            }
        } else {
            if (indexId >= 0) {
                between[0] = 0
                between[1] = indexId
                indexId = -1
            } else {
                return null
            }
        }
        return between
    }

    /**
     * Read once when the view model is built from the top activity's resources; true when no
     * activity is available.
     */
    private val isZh = ResContext.topActivity()?.let {
        ResUtils.isZh(it)
    } ?: true
    fun sendMsgByUser(msg:String,type:Int = MSG_TYPE_USER) {
        // The request carries type twice, and msg.hashCode() as a string, so identical texts give
        // the same value.
        ChatApi.getService().postSendMsg(SendMsgRequest(type,msg, MsgTimeUtils.getCurrentTime(),type,msg.hashCode().toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    // 10000 is treated as success; only MSG_TYPE_USER sends trigger the auto
                    // reply, so messages sent as MSG_TYPE_AUTO do not chain further requests.
                    if (it.code == 10000) {
                        //发送成功之后返回自动回复
                        if (type == MSG_TYPE_USER) loadDefaultReply()
                    } else {
                        ALog.e("---getResponse---", "ErrorCode:${it.code}")
                    }
                } catch (e: Exception) {
                    ALog.e("---getResponse---", "Catch Exception: $e")
                }
            }, {
                ALog.e("---getResponse---", "RequestError:$it")
                // Request errors are both logged and shown to the user as a toast.
                ToastUtils.dShow("接口异常:$it")
                it.printStackTrace()
            }).also {
                it.autoDispose()
            }
    }

    /**
     * Only called after a successful user send; publishes the canned reply as a type 2 entry in
     * the user's language.
     */
    private fun loadDefaultReply() {
        ChatApi.getService().getReplyList("DefaultAutoReply")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    if (it.code == 10000) {
                        // Uses only the first reply; null content or a null list skips silently,
                        // while an empty list makes get(0) throw, which the catch below logs.
                        it.content?.replyList?.get(0)?.let { reply ->
                            defaultReply.value = ChatHistoryTable(
                                type = 2,
                                title = (if(isZh) reply.chResponse else reply.en_response)  ?: "",
                                replyList = null,
                                isZh = isZh,
                                timestamp = MsgTimeUtils.getCurrentTime()
                            )
                        }
                    } else {
                        ALog.e("---getResponse---", "ErrorCode:${it.code}")
                    }
                } catch (e: Exception) {
                    ALog.e("---getResponse---", "Catch Exception: $e")
                }
            }, {
                ALog.e("---getResponse---", "RequestError:$it")
                ToastUtils.dShow("接口异常:$it")
                it.printStackTrace()
            }).also {
                it.autoDispose()
            }
    }

    var defaultQuestion = MutableLiveData<ChatHistoryTable>()
    /**
     * Chains two requests: OpenAutoReply supplies the greeting title, then the pageType list
     * supplies the suggested questions.
     */
    fun getDefaultQuestion(pageType:String) {
        ChatApi.getService().getReplyList("OpenAutoReply")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    if (it.code == 10000) {
                        // The second request starts only after the first succeeds; inside it, it
                        // refers to the second response, while reply still holds the first.
                        it.content?.replyList?.get(0)?.let { reply ->
                            ChatApi.getService().getReplyList(pageType)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    try {
                                        if (it.code == 10000) {
                                            // Emitted as a type 1 entry; if the second request
                                            // fails, nothing is emitted, even though the greeting
                                            // arrived.
                                            defaultQuestion.value = ChatHistoryTable(
                                                type = 1,
                                                title = (if(isZh) reply.chResponse else reply.en_response)  ?: "",
                                                replyList = it.content?.replyList,
                                                isZh = isZh,
                                                timestamp = MsgTimeUtils.getCurrentTime()
                                            )
                                        } else {
                                            ALog.e("---getResponse---", "ErrorCode:${it.code}")
                                        }
                                    } catch (e: Exception) {
                                        ALog.e("---getResponse---", "Catch Exception: $e")
                                    }
                                }, {
                                    ALog.e("---getResponse---", "RequestError:$it")
                                    ToastUtils.dShow("接口异常:$it")
                                    it.printStackTrace()
                                }).also {
                                    it.autoDispose()
                                }
                        }
                    } else {
                        ALog.e("---getResponse---", "ErrorCode:${it.code}")
                    }
                } catch (e: Exception) {
                    ALog.e("---getResponse---", "Catch Exception: $e")
                }
            }, {
                ALog.e("---getResponse---", "RequestError:$it")
                ToastUtils.dShow("接口异常:$it")
                it.printStackTrace()
            }).also {
                it.autoDispose()
            }
    }

    /**
     * Set from the main thread via value, since results are observed on
     * AndroidSchedulers.mainThread().
     */
    var defaultReply = MutableLiveData<ChatHistoryTable>()

    companion object {
        // Passed as both type fields of SendMsgRequest; only MSG_TYPE_USER triggers
        // loadDefaultReply.
        const val MSG_TYPE_USER = 0
        const val MSG_TYPE_AUTO = 1
    }
}
