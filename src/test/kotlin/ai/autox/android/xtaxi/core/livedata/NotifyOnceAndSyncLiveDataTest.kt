/*
 * Tests NotifyOnceAndSyncLiveData through LiveDataEnhancerAbility, using an owner that is always
 * resumed. Observers that share a tag get each value once, and a late observer with a known tag
 * gets nothing. syncDataAndNoNotify makes the next set update the value silently, and
 * removeObserver works for tagged and plain observers alike.
 */
package ai.autox.android.xtaxi.core.livedata

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotifyOnceAndSyncLiveDataTest {

    private class Owner : LifecycleOwner {
        /**
         * Starting in RESUMED makes observers active at once, so each set is delivered
         * synchronously and can be checked right away.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    private fun recorder(into: MutableList<String>, name: String) = Observer<String> { into.add("$name:$it") }

    @Test
    fun observersSharingATagAreToldOfEachValueOnce() {
        val owner = Owner()
        val liveData: LiveDataEnhancerAbility<String> = NotifyOnceAndSyncLiveData()
        val got = mutableListOf<String>()
        liveData.observeWithNotifyOnce(owner, recorder(got, "a"), "tag")
        liveData.observeWithNotifyOnce(owner, recorder(got, "b"), "tag")

        // Only "a" gets v1: "b" shares its tag and is skipped.
        liveData.value = "v1"
        assertEquals(listOf("a:v1"), got)

        // a late observer with a known tag does not get the value the tag has seen; a new tag does
        liveData.observeWithNotifyOnce(owner, recorder(got, "c"), "tag")
        // "c" gets nothing because "tag" has already seen v1, while "d" gets v1 under its new tag.
        // Only "a" and "d" receive v2, since "c" shares a tag with "a".
        liveData.observeWithNotifyOnce(owner, recorder(got, "d"), "other")
        assertEquals(listOf("a:v1", "d:v1"), got)

        liveData.value = "v2"
        assertEquals(listOf("a:v1", "d:v1", "a:v2", "d:v2"), got)
    }

    @Test
    fun syncedValueReachesNoObserverAndTheNextOneDoes() {
        val owner = Owner()
        val liveData: LiveDataEnhancerAbility<String> = NotifyOnceAndSyncLiveData()
        val got = mutableListOf<String>()
        liveData.observe(owner, recorder(got, "plain"))
        liveData.observeWithNotifyOnce(owner, recorder(got, "tagged"), "tag")

        // Called before the set, so the set updates the value without telling any observer.
        liveData.syncDataAndNoNotify()
        liveData.value = "synced"
        assertEquals("synced", liveData.value)
        assertEquals(emptyList<String>(), got)

        // The set after the synced one reaches both the plain and the tagged observer.
        liveData.value = "next"
        assertEquals(listOf("plain:next", "tagged:next"), got)
    }

    @Test
    fun removedObserverIsNoLongerTold() {
        val owner = Owner()
        val liveData: LiveDataEnhancerAbility<String> = NotifyOnceAndSyncLiveData()
        val got = mutableListOf<String>()
        val plain = recorder(got, "plain")
        val tagged = recorder(got, "tagged")
        liveData.observe(owner, plain)
        liveData.observeWithNotifyOnce(owner, tagged, "tag")

        // Both kinds of observer are removed, so the next set reaches no one.
        liveData.removeObserver(plain)
        liveData.removeObserver(tagged)
        liveData.value = "v1"
        assertEquals(emptyList<String>(), got)
    }
}
