/*
 * Hosts a startActivityForResult call and hands its result to a callback given through
 * setListener. The request code of the latest start is remembered, and a result is forwarded only
 * when its code matches.
 */
package ai.autox.android.xtaxi.core.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

class ReqStartActivityFragment : Fragment() {
    private var callback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    private var requestCode = 0

    fun setListener(callback: ((requestCode: Int, resultCode: Int, data: Intent?)-> Unit)? = null) {
        this.callback = callback
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        this.requestCode = requestCode
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            callback?.invoke(requestCode, resultCode, data)
            // The callback fires only once. After one delivery, or on destroy, it is dropped, and
            // setListener must be called again.
            callback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }
}
