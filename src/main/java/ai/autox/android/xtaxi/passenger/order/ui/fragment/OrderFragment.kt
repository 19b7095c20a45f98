/*
 * Shows the passenger's order history as a list. initViewCreated asks OrderListViewModel for the
 * first page. The firstOrders observer either builds a list with section titles or switches
 * PageStatusManager to an empty or error view. The moreOrders observer appends the pages that the
 * SmartRefreshLayout loads later. RecyclerViewAdapter receives a mixed list of TitleData headers
 * and DataUserOrder items, which the two registered view-holder factories render. The back button
 * either finishes the host activity or pops the fragment, depending on canClose.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.adapter.RecyclerViewAdapter
import ai.autox.android.xtaxi.core.ui.PageStatusManager
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.bean.TitleData
import ai.autox.android.xtaxi.passenger.order.control.viewmodel.OrderListViewModel
import ai.autox.android.xtaxi.passenger.order.ui.viewholder.OrderTitleViewHolder
import ai.autox.android.xtaxi.passenger.order.ui.viewholder.OrderViewHolder
import ai.autox.android.xtaxi.passenger.bean.map.response.DataUserOrder
import com.alibaba.android.arouter.launcher.ARouter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import kotlin.LazyThreadSafetyMode

class OrderFragment: BaseFragment() {

    companion object {
        /**
         * Builds the fragment with an empty Bundle, so onCreate finds no KEY_CLOSEABLE entry and
         * getBoolean reports false for it.
         */
        fun newInstance(): OrderFragment {
            val args = Bundle()
            val fragment = OrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFragmentName(): String {
        return "OrderFragment"
    }

    /**
     * Decides what the back button does: true finishes the activity and false pops this fragment.
     * It is set once, in onCreate.
     */
    private var canClose = false

    private val adapter = RecyclerViewAdapter()

    /**
     * Scoped to the ViewModelStoreOwner basicContext rather than to this fragment, and created on
     * first access from initViewCreated or a click handler.
     */
    private val orderViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(basicContext)[OrderListViewModel::class.java]
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_order_new, container, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null arguments Bundle yields null here, which the elvis below turns into false.
        val data = arguments?.getBoolean("KEY_CLOSEABLE")
        canClose = data ?: false
    }

    /**
     * Switches the page between the refresh layout content, the empty stub and whichever error
     * stub was assigned most recently.
     */
    private val statusManager = PageStatusManager()

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {

        StatusBarUtils.initStatusBar(requireView().findViewById<ConstraintLayout>(R.id.order_root))
        // Both factories are registered before any data arrives, so the adapter can build holders
        // for DataUserOrder rows and for TitleData headers.
        adapter.registerViewHolderCreateFactory(OrderViewHolder.OrderViewHolderCreateFactory())
        adapter.registerViewHolderCreateFactory(OrderTitleViewHolder.OrderTitleViewHolderCreateFactory())

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)

        statusManager.contentView = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        statusManager.emptyViewStub = requireView().findViewById<ViewStub>(R.id.emptyStub)
        // The empty view is inflated on demand, and its tv_call button routes to
        // /taxi/main_activity through ARouter.
        statusManager.setEmptyViewInflateListener {
            statusManager.emptyView?.findViewById<View>(R.id.tv_call)?.let { view ->
                view.setOnClickListener {
                    ARouter
                        .getInstance()
                        .build("/taxi/main_activity")
                        .navigation(activity)
                }
            }
        }
        // The error view's tv_refresh retries the first-page request. The error stub itself is
        // picked later, in the firstOrders observer.
        statusManager.setErrorViewInflateListener {
            statusManager.errorView?.findViewById<View>(R.id.tv_refresh)?.let { view ->
                view.setOnClickListener { orderViewModel.requestOrdersList() }
            }
        }
        // Starts on content so the list area is visible while the first request runs.
        statusManager.showContent()

        requireView().findViewById<ImageView>(R.id.page_back).setOnClickListener {
            if (canClose) {
                activity?.finish()
            } else {
                pop()
            }
        }

        // Pull-to-refresh is off and only load-more remains. The footer wraps a blank View sized 1
        // by 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(RefreshFooterWrapper(View(context)), 1, 1)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { orderViewModel.requestMoreOrders() }

        // Non-null data counts as success and reveals the page title; null data counts as failure
        // and hides the title.
        orderViewModel.firstOrders.observe(this) {
            if (it.data != null) {
                requireView().findViewById<TextView>(R.id.page_title).visibility = View.VISIBLE
            } else {
                // An errCode of -4 shows the errorStub layout; any other code shows
                // errorServiceStub.
                if (it.errCode == -4) {
                    statusManager.errorViewStub = requireView().findViewById<ViewStub>(R.id.errorStub)
                    statusManager.showErrorView()
                } else {
                    statusManager.errorViewStub = requireView().findViewById<ViewStub>(R.id.errorServiceStub)
                    statusManager.showErrorView()
                }
                requireView().findViewById<TextView>(R.id.page_title).visibility = View.GONE
            }

            // Unchecked cast. A null list leaves the adapter untouched, so on failure the old rows
            // stay behind the error view.
            val list = it.data as List<DataUserOrder>?
            if (list != null) {
                // A fresh first page clears any no-more-data state left on the footer by earlier
                // paging.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                val dataList = mutableListOf<Any>()
                if (list.isNotEmpty()) {
                    statusManager.showContent()

                    // Statuses are compared by the localized text that getStatusMsg returns, not
                    // by a code.
                    val stateInProcess = basicContext.getString(R.string.order_status_in_process)
                    val stateInUnpaid = basicContext.getString(R.string.order_status_in_unpaid)

                    // An active or unpaid order at the top gets its own title; the rest go under the "done" title
                    for ((index, value) in list.withIndex()) {

                        // Only positions 0 and 1 can sit above the done title. For example, [in
                        // process, done, done] gives [in-process title, o0, done title, o1, o2].
                        // [unpaid, unpaid, done] gives [unpaid title, o0, o1, done title, o2]. A
                        // one-item in-process list gives [in-process title, o0].
                        when(index) {
                            0 -> {
                                if (value.getStatusMsg(basicContext) == stateInProcess) {
                                    dataList.add(TitleData(basicContext.getString(R.string.order_title_in_process)))
                                    dataList.add(list[index])
                                } else if (value.getStatusMsg(basicContext) == stateInUnpaid) {
                                    dataList.add(TitleData(basicContext.getString(R.string.order_title_unpaid)))
                                    dataList.add(list[index])

                                } else {
                                    dataList.add(TitleData(basicContext.getString(R.string.order_title_done)))
                                    dataList.addAll(list)
                                    break
                                }
                            }
                            // The second order joins the top group with no title of its own
                            // whenever it is in process or unpaid. So [in process, unpaid, …] puts
                            // the unpaid order under the in-process title.
                            1 -> {
                                if (value.getStatusMsg(basicContext) != stateInProcess && value.getStatusMsg(basicContext) != stateInUnpaid) {
                                    dataList.add(TitleData(basicContext.getString(R.string.order_title_done)))
                                    dataList.addAll(list.subList(1, list.size))
                                    break
                                }
                                dataList.add(list[index])
                            }
                            else -> {
                                // Reaching any third position closes the top group: the done title
                                // and all remaining orders are added in one step.
                                dataList.add(TitleData(basicContext.getString(R.string.order_title_done)))
                                dataList.addAll(list.subList(index, list.size))
                                break
                            }
                        }
                    }
                } else {
                    // An empty page shows the empty view, and the empty dataList still goes to
                    // setData, which replaces the old rows.
                    statusManager.showEmptyView()
                }

                adapter.setData(dataList)
            }
        }

        // Later pages are appended as plain orders with no titles.
        orderViewModel.moreOrders.observe(this) {
            val list = it.data as List<DataUserOrder>?
            if (list != null) {
                adapter.addData(list)
            }
            // The footer is closed even when data is null. hasNext decides whether more can be
            // loaded or the footer shows no more data.
            if (orderViewModel.hasNext()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
        }

        // The first load is requested only after both observers are attached.
        orderViewModel.requestOrdersList()

    }
}
