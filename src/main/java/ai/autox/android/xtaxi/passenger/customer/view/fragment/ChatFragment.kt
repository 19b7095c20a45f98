/*
 * Shows the customer-service chat page: the local history loaded from the chat database, a set of
 * default questions picked by the "PageType" argument, and a text input for new messages. The page
 * is set up in a fixed order: the ViewModel is built over the chat history DAO, then the list and
 * adapter are set up, then LiveData observers are attached, then the input, refresh and back
 * listeners. Each new message, whether typed by the user, a tapped default question or its reply,
 * is added to the adapter, inserted into the database and sent to the server (except local
 * replies). A global-layout listener tracks whether the soft keyboard is visible, so that tapping
 * the input can scroll the list to the bottom once the keyboard has opened.
 */
package ai.autox.android.xtaxi.passenger.customer.view.fragment

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.customer.R
import ai.autox.android.xtaxi.passenger.customer.databinding.FragmentChatBinding
import ai.autox.android.xtaxi.passenger.customer.view.adapter.ChatMsgAdapter
import ai.autox.android.xtaxi.passenger.customer.viewmodel.ChatViewModel
import ai.autox.android.xtaxi.passenger.customer.viewmodel.ChatViewModelFactory
import ai.autox.android.xtaxi.passenger.database.ChatHistoryDao
import ai.autox.android.xtaxi.passenger.database.ChatHistoryTable
import ai.autox.android.xtaxi.passenger.database.TaxiChatRepository
import ai.autox.android.xtaxi.passenger.database.TaxiDatabase
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.SupportHelper
import ai.autox.android.xtaxi.passenger.utils.MsgTimeUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation

import androidx.core.view.get
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.header.ClassicsHeader

/**
 * 聊天Fragment
 */
class ChatFragment : BaseFragment() {

    /**
     * Non-null only between inflateView and onDestroyView; the layout listener and other late
     * callbacks go through _binding so they are skipped once the view is gone.
     */
    private var _binding: FragmentChatBinding? = null
    /**
     * Throws if used outside the view's lifetime, so only call it from code that runs while the
     * view exists.
     */
    private val binding get() = _binding!!
    /**
     * Created in initView, and then used by the click callback, the observers and scrollToBottom.
     */
    private var chatMsgAdapter: ChatMsgAdapter? = null
    // 是否中文 (无前台Activity时默认中文)
    private val isZh: Boolean = ResContext.topActivity().let { it == null || ResUtils.isZh(it) }
    // 页面类型，根据传递过来的类型 进行对应不同的 默认问题 & 默认问题回复和自动回复
    private lateinit var pageType: String
    // 数据Model
    private lateinit var chatViewModel: ChatViewModel
    // 滚动到底部
    private val scrollToBottomTask = Runnable { scrollToBottom() }
    // 软键盘相关
    private var viewTreeObserver: ViewTreeObserver? = null
    /**
     * Nullable so onDestroy can drop it after onDestroyView has unregistered it from the live
     * observer.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Reused on every layout pass, so no new Rect is allocated each time.
        private val r = Rect()
        // Read once, when the listener is built, so a later change in screen size is not seen.
        private val screenHeight = ResUtils.getScreenHeight(ResContext.appContext)
        override fun onGlobalLayout() {
            // Any visible area shorter than the screen counts as "keyboard shown". For example,
            // screenHeight 2400 with r.bottom 1500 gives 900 > 0, so the flag is true.
            _binding?.root?.getWindowVisibleDisplayFrame(r)
            var isKeyboardShown = screenHeight - r.bottom > 0
            this@ChatFragment.isKeyboardShown = isKeyboardShown
        }
    }
    /**
     * Written only by the layout listener and read by the input's touch listener.
     */
    private var isKeyboardShown = false
    // 列表布局
    private var layoutManager: LinearLayoutManager? = null

    init {
        // Also runs again in onStart, so the value computed here is refreshed each time the page
        // becomes visible.
        MsgTimeUtils.calculateDeValue() // 计算时间差值
    }

    override fun getFragmentName(): String {
        return "ChatFragment"
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument becomes "", and that empty type is still passed to
        // getDefaultQuestion.
        pageType = arguments?.getString("PageType") ?: ""
        // init
        initDatabase()
        // initDatabase must run before this, because initView calls the lateinit chatViewModel; in
        // the other order it would throw UninitializedPropertyAccessException.
        initView()
        initObserver()
        initListener()
    }

    // 初始化视图、列表和默认问题
    private fun initView() {
        (view as? ViewGroup)?.let { root ->
            root.post {
                // Posted, so the root's first child exists and has been laid out before the status
                // bar is set up on it.
                StatusBarUtils.initStatusBar(root[0])
            }
        }
        binding.titleBar.setTitle(basicContext.getString(R.string.chat_page_title))
        layoutManager = LinearLayoutManager(context)
        // The callback turns one tap into two list rows and two database rows, but only one server
        // request. The language chosen at construction (isZh) decides which text is used. A
        // missing text is stored and sent as the literal string "null".
        chatMsgAdapter = ChatMsgAdapter{ clickData ->
            // 点击默认问题后新增两条消息: 默认问题及其回复
            val question = if (isZh) clickData.ch_question else clickData.en_question
            // 2次插入数据: 1. 默认问题 2.默认问题的回复
            val defaultQuestion = ChatHistoryTable(0, 11, question ?: "null", isZh, null, MsgTimeUtils.getCurrentTime())
            // The second constructor argument marks the kind of row: 11 for the tapped question
            // and 1 for its reply, matching the values used elsewhere on this page.
            val reply = if (isZh) clickData.chResponse else clickData.en_response
            val decoratedDefaultQuestionReply = ChatHistoryTable(0, 1, reply ?: "null", isZh, null, MsgTimeUtils.getCurrentTime())
            // UI
            chatMsgAdapter?.addData(defaultQuestion)
            chatMsgAdapter?.addData(decoratedDefaultQuestionReply)
            // DB
            chatViewModel.insertData(defaultQuestion)
            // The reply is only stored locally; only the question is sent on the next line.
            chatViewModel.insertData(decoratedDefaultQuestionReply)
            // Server Request (仅发送默认问题)
            chatViewModel.sendMsgByUser(question ?: "null", 1)
            // 滚动到底部
            scrollToBottom()
        }
        binding.chatRecyclerView.layoutManager = layoutManager
        // Set before initData and getDefaultQuestion are called, so their results have an adapter
        // to land in.
        binding.chatRecyclerView.adapter = chatMsgAdapter
        // 初始化数据
        chatViewModel.initData()
        // 根据页面类型获取"默认问题"
        chatViewModel.getDefaultQuestion(pageType)
    }

    // 初始化DB
    private fun initDatabase() {
        // 获取数据库实例、Repository 实例化
        val db: ChatHistoryDao = TaxiDatabase.getInstance().chatHistoryDao()
        // ViewModel 实例化
        chatViewModel = ViewModelProvider(this, ChatViewModelFactory(TaxiChatRepository(db))).get(ChatViewModel::class.java)
    }

    // 数据观察者监听
    private fun initObserver() {
        // 默认问题(第一条)
        chatViewModel.defaultQuestion.observe(viewLifecycleOwner) {
            // A null emission is ignored, so nothing is added or stored.
            it ?: return@observe
            // 更新UI + 插入数据库
            chatMsgAdapter?.addData(it)
            chatViewModel.insertData(it)
        }
        // 默认问题的回复(第二条)
        chatViewModel.defaultReply.observe(viewLifecycleOwner) {
            // The reply path also scrolls to the bottom, because it is the last of the two default
            // rows to arrive.
            it ?: return@observe
            // 更新UI + 插入数据库
            chatMsgAdapter?.addData(it)
            chatViewModel.insertData(it)
            scrollToBottom()
        }
        // 获取历史N条记录
        chatViewModel.historyNewItemData.observe(viewLifecycleOwner) { newItemList ->
            if (!newItemList.isNullOrEmpty()) {
                /* 注意: 下面是获取的数据 都是放在首位, 而 "数据分割线" 也需要放在首位, 所以正确的顺序应该是先放入"数据分割线", 再放入"数据"
                   在效果上面, "数据分割线"才在 数据 的下方, 且上方显示之前的聊天记录
                 */
                // 首次获取历史记录(加载前N条数据时show一条分割线)
                if (chatMsgAdapter?.showDivider == false) {
                    // 新增一条分割线
                    chatMsgAdapter?.addData(0, ChatHistoryTable(0, 10, "", false, null, 0))
                    // 设置为已经插入过"分割线"
                    chatMsgAdapter?.showDivider = true
                }
                // 目的: 获取的数据放在首位即可
                chatMsgAdapter?.addData(0, newItemList)
            }
        }
    }

    // 初始化监听器
    private fun initListener() {
        // 顶部返回按钮事件监听
        binding.titleBar.setBackBtnClickListener {
            // The back button closes the page through the fragment stack rather than finishing the
            // activity.
            pop()
        }
        // 添加加载历史记录的布局
        binding.chatRefreshLayout.setRefreshHeader(ClassicsHeader(context))
        // Pull-to-refresh loads older history. finishRefresh(1000) closes the header after 1000 ms
        // whether or not the query has returned; the rows then arrive through the
        // historyNewItemData observer.
        binding.chatRefreshLayout.setOnRefreshListener{ refreshLayout ->
            // 加载更多N条历史数据
            refreshLayout.finishRefresh(1000)
            // 执行获取历史记录数据
            chatViewModel.getHistoryNewItemData()
        }
        // 发送按钮事件监听
        binding.chatSend.setOnClickListener {
            val inputText = binding.chatInputText.text.toString()
            // Text that is only blanks is rejected, but accepted text is stored and sent
            // untrimmed, leading and trailing spaces included.
            if (inputText.trim().isNotEmpty()) {
                // 正常发送
                val newItem = ChatHistoryTable(0, 12, inputText, false, null, MsgTimeUtils.getCurrentTime())
                // 更新UI
                chatMsgAdapter?.addData(newItem)
                // 插入数据到数据库
                chatViewModel.insertData(newItem)
                // 发送消息
                chatViewModel.sendMsgByUser(inputText)
                // Message type 12 marks a user-typed row. The user row is added to the list before
                // the send, so it appears even if the request fails.
                scrollToBottom()
            } else {
                ToastUtils.show(getString(R.string.toast_send_msg_null)) // 输入框为空时提示
            }
            // The field is cleared in both branches, so rejected blank input is also removed.
            binding.chatInputText.setText("")
        }
        // Kept so onDestroyView can remove the listener; if it was merged into the window's observer
        // on attach, onDestroyView removes it from that one.
        viewTreeObserver = _binding?.root?.viewTreeObserver
        // The root's observer is kept in a field, so onDestroyView can remove this same listener
        // again.
        viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        // 输入框
        binding.chatInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This only warns past 300 characters; it does not cut the text. For example, 301
            // characters shows the toast, and null counts as 0.
            override fun afterTextChanged(s: Editable?) {
                // 超过300字符时提示
                if (s?.length ?: 0 > 300) {
                    ToastUtils.show(getString(R.string.toast_input_limit))
                }
                // 重绘输入框
                binding.chatInputText.invalidate()
            }
        })
        // 键盘相关: 点击输入框且键盘未弹出时, 延时滑动到底部
        binding.chatInputText.setOnTouchListener { _, event ->
            if ((MotionEvent.ACTION_UP == event.action) && !isKeyboardShown) {
                // Repeated taps within 500 ms replace the pending scroll instead of queuing one
                // per tap.
                ResContext.globalHandler.removeCallbacks(scrollToBottomTask) // 取消先前排队的任务, 避免短时间内重复执行
                // The delay gives the keyboard time to open and shrink the list before scrolling.
                // The task is skipped when the keyboard is already up.
                ResContext.globalHandler.postDelayed(scrollToBottomTask, 500)
            }
            // Returning false lets the EditText still handle focus, the cursor and opening the
            // keyboard.
            false // 不消费该事件, 交由输入框继续处理
        }
        // 聊天页面点击时隐藏键盘(收起输入法)
        binding.chatRefreshLayout.setOnClickListener {
            // Tapping on the message area closes the keyboard.
            SupportHelper.hideSoftInput(it)
        }
    }

    // 滚动到最底部
    private fun scrollToBottom() {
        // Scrolls to the last adapter position: 5 items gives position 4, and a null adapter gives
        // 0.
        binding.chatRecyclerView.scrollToPosition(chatMsgAdapter?.itemCount?.minus(1) ?: 0)
    }

    // 重写父类过渡动画(进、出场效果)
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only the opening transaction, on the entering side, gets the enter animation; every
        // exit, pop and re-entry uses the empty animation.
        return if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && enter) {
            // 要启动此Fragment的动画
            FlutterContainerAnimationUtils.createEnterAnimation()
        } else {
            // 其余情况返回空动画
            FlutterContainerAnimationUtils.createEmptyAnimation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 取消延时任务的执行
        ResContext.globalHandler.removeCallbacks(scrollToBottomTask)
        // Removed while the observer is still held, before the references below are cleared.
        // A floating observer captured before attach dies when merged into the window's; the root
        // is already detached here, so the window's live observer is used then.
        (viewTreeObserver?.takeIf { it.isAlive } ?: activity?.window?.decorView?.viewTreeObserver)
            ?.takeIf { it.isAlive }
            ?.removeOnGlobalLayoutListener(globalLayoutListener)
        // This runs after the listener is removed, because the removal above may still need the
        // observer reference.
        _binding = null
        viewTreeObserver = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener object itself lives as long as the fragment; only its registration is tied
        // to the view.
        globalLayoutListener = null
    }

    override fun onBackPressedSupport(): Boolean {
        return super.onBackPressedSupport()
    }

    override fun onStart() {
        super.onStart()
        // Restarting the page updates the time value first set in the init block.
        MsgTimeUtils.calculateDeValue() // 重新计算时间差值
    }

    // 伴生对象
    companion object {
        /**
         * The argument key must match the "PageType" key read in initViewCreated.
         */
        fun newInstance(typePage: String): ChatFragment {
            return ChatFragment().apply {
                arguments = Bundle().apply {
                    putString("PageType", typePage)
                }
            }
        }
    }
}
