/*
 * Opens the customer-service chat fragment from CustomerService inside HostActivity for a rider
 * signed in through CustomerTestRig. Replies and storage complete asynchronously, so the tests
 * poll with waitUntil until views, adapter rows or Room rows appear. One test taps a preset
 * question from the greeting and checks the question and answer in the adapter and in the chat
 * history table. It then closes and reopens the page and pulls to refresh, which brings those rows
 * back ahead of a divider row. Another starts the fragment before the activity resumes and checks
 * that the page still closes. The third posts free text and waits for the default reply. Each test
 * signs in a different phone number first.
 */
package ai.autox.android.xtaxi.passenger.customer

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.customer.view.adapter.ChatMsgAdapter
import ai.autox.android.xtaxi.passenger.database.ChatHistoryTable
import ai.autox.android.xtaxi.passenger.database.TaxiDatabase
import ai.autox.android.xtaxi.passenger.waitUntil
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.FleetServer

/** J14: the customer-service chat, opened as the home page opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }
    }

    /**
     * This is a getter, so the service is looked up again on each access rather than held from
     * construction.
     */
    private val customerService get() = ServiceManager.getInstance().getService(CustomerService::class.java)

    /**
     * The lateinit list is assigned inside the condition on the pass that finds the view. It is
     * therefore initialised once waitUntil returns, and the adapter cast relies on the chat list
     * using ChatMsgAdapter.
     */
    private fun openChat(host: HostActivity): ChatMsgAdapter {
        host.start(customerService.getChatFragment("Home"))
        lateinit var list: RecyclerView
        waitUntil("the chat page") {
            host.findViewById<RecyclerView>(R.id.chat_recycler_view)?.also { list = it } != null
        }
        return list.adapter as ChatMsgAdapter
    }

    @Test
    fun tappedQuestionIsAnsweredStoredAndLoadedAgain() {
        CustomerTestRig.signIn("13800000001")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val adapter = openChat(host)
        // The greeting is the row that carries a replyList; its entries are the preset questions
        // shown under it.
        waitUntil("the greeting with the questions") { adapter.data.any { it.replyList != null } }
        val list = host.findViewById<RecyclerView>(R.id.chat_recycler_view)
        waitUntil("the greeting row") { list.findViewHolderForAdapterPosition(0) != null }
        // Position 0 holds the greeting, and child 0 of its reply_list is the first preset
        // question. The shown text has a "- " prefix that the stored title checked below does not.
        val question = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.reply_list).getChildAt(0) as TextView
        assertEquals("- How do I call a car?", question.text.toString())
        question.performClick()

        val answer = "Pick the pick-up point and destination on the home page, check the price and tap Call."
        // Nothing is awaited here: the click must append the question and its answer before it
        // returns.
        assertEquals(listOf("How do I call a car?", answer), adapter.data.takeLast(2).map { it.title })
        val dao = TaxiDatabase.getInstance().chatHistoryDao()
        // Room is read through the suspending DAO, so runBlocking wraps each poll. The check uses
        // containsAll, which ignores order and any other stored rows.
        waitUntil("the question and its answer in Room") {
            runBlocking { dao.getAllHistoryData() }.map { it.title }.containsAll(listOf("How do I call a car?", answer))
        }

        // the page goes and comes again: pulling down brings the stored rows back above a divider
        host.findViewById<android.view.View>(ai.autox.android.xtaxi.core.common.R.id.page_back).performClick()
        // The page counts as closed once the chat list is gone from the host's views.
        waitUntil("the page closed") { host.findViewById<RecyclerView>(R.id.chat_recycler_view) == null }
        val again = openChat(host)
        // autoRefresh triggers the pull-down refresh without a gesture; the loaded history arrives
        // later, hence the wait below.
        host.findViewById<SmartRefreshLayout>(R.id.chat_refreshLayout).autoRefresh()
        waitUntil("the history") { again.data.any { it.type == ChatHistoryTable.TYPE_DIVIDING_LINE } }
        // Every row before the first divider counts as history reloaded from storage.
        val history = again.data.takeWhile { it.type != ChatHistoryTable.TYPE_DIVIDING_LINE }
        assertTrue(history.any { it.type == ChatHistoryTable.TYPE_SEND_AUTO && it.title == "How do I call a car?" })
        assertTrue(history.any { it.type == ChatHistoryTable.TYPE_REPLY_AUTO && it.title == answer })
    }

    @Test
    fun pageBuiltBeforeTheWindowAttachedCloses() {
        CustomerTestRig.signIn("13800000005")
        // Only create() and start() have run, so the activity is neither resumed nor visible and
        // its window is not attached.
        val controller = Robolectric.buildActivity(HostActivity::class.java).create().start()
        val host = controller.get()
        // the page's view is built while the window is not attached yet, then the window attaches
        host.start(customerService.getChatFragment("Home"))
        // Idling runs the pending fragment transaction. That builds the page's view before
        // resume() and visible() attach the window.
        shadowOf(Looper.getMainLooper()).idle()
        controller.resume().visible()
        waitUntil("the chat page") { host.findViewById<RecyclerView>(R.id.chat_recycler_view) != null }
        host.findViewById<android.view.View>(ai.autox.android.xtaxi.core.common.R.id.page_back).performClick()
        waitUntil("the page closed") { host.findViewById<RecyclerView>(R.id.chat_recycler_view) == null }
    }

    @Test
    fun freeTextIsPostedAndAnswered() {
        CustomerTestRig.signIn("13800000002")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val adapter = openChat(host)
        host.findViewById<EditText>(R.id.chat_input_text).setText("Where is my car?")
        host.findViewById<android.view.View>(R.id.chat_send).performClick()
        // The sent text is appended and the input cleared synchronously, before any server answer.
        assertEquals("Where is my car?", adapter.data.last().title)
        assertEquals("", host.findViewById<EditText>(R.id.chat_input_text).text.toString())
        // the default auto reply is fetched only once the server took the message
        waitUntil("the auto reply") { adapter.data.any { it.type == ChatHistoryTable.TYPE_REPLY_DEFAULT } }
        // first{} takes the earliest default-reply row, and its text must match exactly.
        assertEquals("We got your message; an agent will contact you soon.",
            adapter.data.first { it.type == ChatHistoryTable.TYPE_REPLY_DEFAULT }.title)
    }
}
