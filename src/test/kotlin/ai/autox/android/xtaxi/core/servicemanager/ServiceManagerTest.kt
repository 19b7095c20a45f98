/*
 * Checks how ServiceManager finds and caches ShellService. Without an owner, the same
 * ShellServiceProvider comes back each time. With a LifecycleOwner, a separate instance is made,
 * which stays alive only until that owner's lifecycle reaches DESTROYED.
 */
package ai.autox.android.xtaxi.core.servicemanager

import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.impl.ShellServiceProvider
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceManagerTest {

    /**
     * A minimal owner whose registry starts RESUMED, so the test can drive it to DESTROYED by
     * setting the state directly.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun findsTheImplementationThroughItsCreateFactoryOnce() {
        val service = ServiceManager.getInstance().getService(ShellService::class.java)
        assertTrue(service is ShellServiceProvider)
        // The second lookup must return the cached object, not build a new one.
        assertSame(service, ServiceManager.getInstance().getService(ShellService::class.java))
    }

    @Test
    fun lifecycleScopedServiceIsReleasedWhenItsOwnerIsDestroyed() {
        val manager = ServiceManager.getInstance()
        val owner = Owner()
        val scoped = manager.getService(ShellService::class.java, owner)
        assertTrue(scoped is ShellServiceProvider)
        assertNotSame(manager.getService(ShellService::class.java), scoped)
        // without an owner only the live scoped instance is handed out
        assertSame(scoped, manager.getService(ShellService::class.java, null))

        // Setting DESTROYED sends the destroy event to the registry's observers; after it, an
        // owner-less scoped lookup finds nothing, although the unscoped instance made above still
        // exists.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        assertNull(manager.getService(ShellService::class.java, null))
        val next = Owner()
        assertNotSame(scoped, manager.getService(ShellService::class.java, next))
        // Destroying the second owner too leaves no live scoped instance in the shared manager.
        next.registry.currentState = Lifecycle.State.DESTROYED
    }
}
