package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportFragment

/**
 * Opening a Flutter page starts a new engine, while back() leaves a Flutter page without
 * destroying its engine; args and doneCallback default to null.
 */
interface FlutterPageService {

    /**
     * 打开新的Flutter页面 启动一个新的flutter引擎进行绘制
     *@param routeUrl               Flutter route跳转地址
     *@param args                   Flutter route跳转传递的参数
     *@param doneCallback           Flutter 渲染完成后的回调
     *
     */
    fun showFlutterPage(
        routeUrl: String, args: Any? = null, doneCallback: (() -> Unit)? = null
    )


    /**
     * 打开Native页面，在现有的Flutter窗口之上
     *
     * @param nativePage      native页面
     * @param launchMode      启动模式
     *
     */
    fun showNativePageFromFlutterPage(nativePage: SupportFragment, launchMode: Int = ISupportFragment.STANDARD)


    /**
     *     后退Flutter页面
     *
     *
     */
    fun backFromFlutterPage():Boolean


    /**
     * 退到当前XFlutterFragment的Flutter页面
     *  并将当前的XFlutterFragment移除
     *
     */
    fun popAllFlutterPage():Boolean


    /**
     *     后退Flutter页面
     *     1、 退出最顶层的flutter或者native页面，当退出的为flutter页面时，不会销毁flutter 引擎，不重新渲染
     *     2、 当最顶层只有native页面时，退出native页面
     *
     */
    fun back():Boolean
}
