/*
 * Loads the user's order list page by page over the network and publishes each result through two
 * LiveData fields. requestOrdersList fetches the first page with no cursor and stores the cursor
 * the server returns. requestMoreOrders sends that cursor to get the next page and then updates it
 * again. Both requests run on the io scheduler and deliver on the main thread, where the handlers
 * wrap the data or an error code in a LiveDataBean. Pending subscriptions are kept so they can be
 * disposed when the model is cleared.
 */
package ai.autox.android.xtaxi.passenger.order.control.viewmodel

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.map.response.DataUserOrder
import ai.autox.android.xtaxi.passenger.bean.map.response.UserOrders
import ai.autox.android.xtaxi.passenger.retrofitapi.order.OrderApi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.SocketTimeoutException
import java.net.UnknownHostException

class OrderListViewModel : ViewModel() {
    val firstOrders: MutableLiveData<LiveDataBean<List<DataUserOrder>>> =
        NotifyOnceAndSyncLiveData()

    val moreOrders: MutableLiveData<LiveDataBean<List<DataUserOrder>>> =
        NotifyOnceAndSyncLiveData()

    /**
     * Paging cursor from the last successful response; null until the first page loads, or when
     * the server returns none.
     */
    private var next: String? = null

    fun hasNext(): Boolean {
        // Empty and null both count as no further page.
        return !next.isNullOrEmpty()
    }

    private var requestOrderListDispose: Disposable? = null
    fun requestOrdersList() {
        OrderApi.service.getUserOrders(null).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({ response ->
            handleFirstOrdersResponse(response)
        }, { error ->
            handleFirstOrdersError(error)
        }).also {
            requestOrderListDispose = it
        }
    }

    private fun handleFirstOrdersResponse(it: BaseResponse<UserOrders>) {
        // Only 10000 counts as success; any other server code and message pass through unchanged,
        // e.g. code 500 becomes LiveDataBean(null, 500, message).
        if (it.code == 10000) {
            val content = it.content
            if (content == null) {
                firstOrders.value = LiveDataBean(null, -1, "error content")
            } else {
                firstOrders.value = LiveDataBean(content.data)
                next = content.next
            }
        } else {
            firstOrders.value = LiveDataBean(null, it.code, it.message)
        }
    }

    private fun handleFirstOrdersError(it: Throwable) {
        // An unknown host or a socket timeout gives -4 and any other throwable gives -1; the
        // more-orders path uses -1 for every failure.
        if (!(it is UnknownHostException || it is SocketTimeoutException)) {
            firstOrders.value = LiveDataBean(null, -1, it.message)
        } else {
            firstOrders.value = LiveDataBean(null, -4, it.message)
        }
    }

    private var requestMoreOrdersDispose: Disposable? = null
    fun requestMoreOrders() {
        // Only null stops here; an empty cursor still goes to the server, although hasNext reports
        // false for it.
        if (next == null) {
            moreOrders.value = LiveDataBean(null, -1, "next is null")
            return
        }
        // Disposing a first-page request that is still running keeps its late response from
        // overwriting the cursor this call depends on.
        requestOrderListDispose?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        OrderApi.service.getUserOrders(next).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({ response ->
            handleMoreOrdersResponse(response)
        }, { error ->
            handleMoreOrdersError(error)
        }).also {
            requestMoreOrdersDispose = it
        }
    }

    private fun handleMoreOrdersResponse(it: BaseResponse<UserOrders>) {
        if (it.code == 10000) {
            val content = it.content
            if (content == null) {
                moreOrders.value = LiveDataBean(null, -1, "error content")
            } else {
                moreOrders.value = LiveDataBean(content.data)
                next = content.next
            }
        } else {
            moreOrders.value = LiveDataBean(null, it.code, it.message)
        }
    }

    private fun handleMoreOrdersError(it: Throwable) {
        moreOrders.value = LiveDataBean(null, -1, it.message)
    }

    override fun onCleared() {
        requestOrderListDispose?.dispose()
        requestMoreOrdersDispose?.dispose()
        super.onCleared()
    }

}
