/*
 * Feeds a ViewPager with a looping image carousel built from a list of image addresses. getCount
 * reports Int.MAX_VALUE pages, or 1 for a single image and 0 for none. instantiateItem maps each
 * page position back onto the list with a modulo, so swiping seems to wrap around. getIndexOfCount
 * picks a start page near the middle of that range that shows a chosen list item, so the user can
 * swipe both ways. Each page is a PhotoView filled by Glide, and zoom is turned off when the load
 * fails.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view.banner

import ai.autox.android.xtaxi.passenger.order.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView

/**
 * PagerAdapter基类内数据轮播
 *
 * 1、PagerAdapter确定自己的有效个数（最大值）
 */
class CustomPagerAdapter(
    private val list: List<String>
) : PagerAdapter() {
    /**
     * Page count reported to the pager; it is huge so the user practically never reaches either
     * end.
     */
    private var imageCount = Int.MAX_VALUE

    init {
        // With one image only one page exists, so the user cannot swipe onto copies of the same
        // picture.
        if (list.size == 1) {
            imageCount = 1
        }
    }

    /**
     * 获取第几次index的currentPosition
     */
    fun getIndexOfCount(actualIndex: Int): Int {
        if (list.isEmpty()) {
            return 0
        }
        // Starts at the middle and steps up to the first page whose modulo equals actualIndex,
        // which must lie in 0 until list.size; e.g. 3 items: 2147483647 / 2 = 1073741823, which is
        // 0 mod 3, so index 2 gives 1073741825; with one image this returns 0.
        var index: Int = imageCount / 2
        while (index % list.size != actualIndex) {
            index++
        }
        return index
    }

    fun getActualItemCount(): Int {
        return list.size
    }

    private fun loadImage(context: Context, position: Int, imageView: ImageView) {
        //加载网络图片
        val options = RequestOptions()
            .fallback(R.mipmap.ic_no_picture)
            .error(R.mipmap.ic_no_picture)
        Glide.with(context)
            .load(list[position])
            .apply(options)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load leaves only the fallback picture, so zooming is disabled on
                    // it.
                    if (imageView is PhotoView) {
                        imageView.setZoomable(false)
                    }
                    // Returning false lets Glide continue and show the error drawable set in
                    // options.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(imageView)
    }

    private fun onItemClick(view: ImageView?, position: Int) {
        if (view != null) {
            view.setOnClickListener { }
        }
    }

    /**
     * 在此方法中，position就是当前ViewPager滑到的页数，这样我们只需要换算一下去取数据源list的数据就可以了。
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps the virtual page onto the list, e.g. page 1073741825 with 3 items shows item 2;
        // getCount returns 0 for an empty list, so this is not reached then.
        val newPosition = position % list.size
        val imageView = PhotoView(container.context)
        imageView.setPadding(5, 5, 5, 5)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        loadImage(container.context, newPosition, imageView)
        onItemClick(imageView, newPosition)
        container.addView(imageView)
        return imageView
    }

    /**
     * 页面销毁后执行
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key is the view that instantiateItem returned, so it can be removed directly.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page key is its own view, so identity with the view is enough.
        return view == obj
    }

    /**
     * 返回一个很大的数  写的时候 记得要处理只有一张图片的   从新计算一个 值
     */
    override fun getCount(): Int {
        if (list.isEmpty()) {
            return 0
        }
        return imageCount
    }
}
