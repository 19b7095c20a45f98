/*
 * Fills a TabAdapter with a text item and an image item, attaches it to a TabContainer, and checks
 * that the container creates a TabTextView and a TabImageView in item order, bound to the item's
 * text and drawable. It then changes the first item's text and calls notifyItemChange(0),
 * expecting the very same view object to show the new text.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab

import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabItem
import ai.autox.android.xtaxi.passenger.ui.view.tab.itemview.TabImageView
import ai.autox.android.xtaxi.passenger.ui.view.tab.itemview.TabTextView
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tab row: one view per item, made by the item type's factory and bound; a changed item is rebound in place. */
@RunWith(RobolectricTestRunner::class)
class TabContainerTest {

    @Test
    fun holdsOneBoundViewPerItemAndRebindsAChangedOne() {
        val text = TabItem().apply { type = TabItem.Type.TYPE_TAB_TEXT; this.text = "Orders" }
        val image = TabItem().apply { type = TabItem.Type.TYPE_TAB_IMAGE; defaultDrawable = ColorDrawable(0xFF00FF00.toInt()) }
        val adapter = TabAdapter().apply { setData(arrayListOf(text, image)) }
        val container = TabContainer(RuntimeEnvironment.getApplication())
        container.setAdapter(adapter)

        assertEquals(2, container.itemViewCount)
        val textView = container.getItemview(0) as TabTextView
        assertEquals("Orders", textView.text.toString())
        val imageView = (container.getItemview(1) as TabImageView).getChildAt(0) as ImageView
        // assertSame requires the item's own drawable object in the ImageView (the first child of
        // TabImageView), not an equal copy.
        assertSame(image.defaultDrawable, imageView.drawable)

        text.text = "Trips"
        adapter.notifyItemChange(0)
        assertSame(textView, container.getItemview(0))
        assertEquals("Trips", textView.text.toString())
    }
}
