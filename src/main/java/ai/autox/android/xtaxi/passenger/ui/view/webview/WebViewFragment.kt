/*
 * Shows a web page in a fragment under a title bar, loading the URL and title found in its
 * arguments under "key_url" and "key_title". initViewCreated wires the web view: a chrome client
 * fills the title bar from the page when no title was passed, and a DWebView callback shows a
 * lazily inflated error page whose refresh button reloads the same URL. The back button and system
 * back both go through back(), which pops the fragment or finishes the activity. onAttach must run
 * first so that back() can read the host's back stack, and onDestroyView releases the web view.
 */
package ai.autox.android.xtaxi.passenger.ui.view.webview

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.common.databinding.FragmentWebviewBinding
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

open class WebViewFragment : BaseFragment() {


   /**
    * Inflated anew by each inflateView, so a view made again after onDestroyView does not get back
    * the web view that onDestroyView released.
    */
   private lateinit var binding: FragmentWebviewBinding

   /**
    * Set once a "key_title" argument is applied, after which page titles reported by the web view
    * no longer overwrite the title bar.
    */
   private var hasTitle = false
   /**
    * Null until the first load error inflates the error stub, and reset in inflateView so a
    * recreated view inflates its own stub. Later errors only make it visible again.
    */
   private var errorView: View? = null
   private var fragmentActivity: FragmentActivity? = null

   override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
      binding = FragmentWebviewBinding.inflate(basicContext.layoutInflater)
      errorView = null
      return binding.root
   }

   override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
      StatusBarUtils.initStatusBar(getView()!!.findViewById<ConstraintLayout>(R.id.webview_root))
      arguments?.apply {
         getString("key_title")?.apply {
            binding.titleBar.setTitle(this)
            hasTitle = true
         }
         getString("key_url")?.apply {
            getView()!!.findViewById<DWebView>(R.id.webview)
               .loadUrl(this)
         }
      }

      binding.titleBar.setBackBtnClickListener {
         back()
      }
      binding.errorPage.findViewById<TextView>(R.id.tv_refresh)?.apply {
         setOnClickListener {
            arguments?.apply {
               getString("key_url")?.apply {
                  getView()!!.findViewById<DWebView>(R.id.webview)
                     .loadUrl(this)
               }
            }
         }
      }
      // Falls back to the title the page reports, but only when no title came in the arguments.
      getView()!!.findViewById<DWebView>(R.id.webview)
         .webChromeClient = object : WebChromeClient() {
         override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (!hasTitle) binding.titleBar.setTitle(title)
         }
      }

      getView()!!.findViewById<DWebView>(R.id.webview)
         .registerWebViewCallback(object : DWebViewCallback {

            // Returning false leaves every URL to load inside this web view.
            override fun overrideUrlLoading(view: WebView?, url: String?): Boolean {
               return false
            }

            // Hides the error page as soon as any new load starts, so a refresh clears it without
            // waiting for the page to finish.
            override fun pageStarted(url: String?) {
               errorView?.visibility = View.GONE
            }

            override fun pageFinished(url: String?) {

            }

            // The first error inflates the ViewStub and keeps the result; later errors just unhide
            // it. Each time, the refresh button is rebound to reload "key_url", and nothing
            // happens if that argument is missing.
            override fun onError() {
               if (errorView == null) {
                  errorView = getView()!!.findViewById<ViewStub?>(R.id.error_page)?.inflate()
               } else {
                  errorView?.visibility = View.VISIBLE
               }
               errorView?.apply {
                  findViewById<TextView?>(R.id.tv_refresh)?.apply {
                     setOnClickListener {
                        arguments?.apply {
                           getString("key_url")?.apply {
                              getView()!!.findViewById<DWebView?>(R.id.webview)
                                 ?.loadUrl(this)
                           }
                        }
                     }
                  }
               }
            }

         })


   }


   override fun onDestroyView() {
      super.onDestroyView()
      getView()!!.findViewById<DWebView>(R.id.webview)
         .release()
   }

   override fun onBackPressedSupport(): Boolean {
      back()
      return true
   }

   /**
    * Casting the context means a host that is not a FragmentActivity throws ClassCastException
    * here.
    */
   override fun onAttach(context: Context) {
      super.onAttach(context)
      fragmentActivity = context as FragmentActivity
   }

   /**
    * With 2 or more back stack entries only this fragment is popped. With 1 entry, or when the
    * fragment is not attached (count read as 0), the whole activity is finished instead.
    */
   protected open fun back() {
      val i = fragmentActivity?.supportFragmentManager?.backStackEntryCount ?: 0
      if (i > 1) {
         pop()
      } else {
         activity?.finish()
      }
   }

   companion object {
      /**
       * Stores both values under the keys that initViewCreated and the refresh handlers read back.
       */
      fun newInstance(title:String,url:String): WebViewFragment {
         val args = Bundle()
         args.putString("key_title",title)
         args.putString("key_url",url)
         val fragment = WebViewFragment()
         fragment.arguments = args
         return  fragment
      }
   }
}
