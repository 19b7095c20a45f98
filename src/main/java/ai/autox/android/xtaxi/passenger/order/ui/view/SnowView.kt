/*
 * Draws 80 colored dots that fall like snow. onLayout creates the dots once, each starting above
 * the top edge with a random size, speed and a cycled color. onDraw moves every dot, paints those
 * inside the vertical draw range, and schedules the next frame 10 ms later, so drawing repeats
 * itself. Fall speed and sideways jitter depend on the group a dot's index falls in.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.order.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View

import com.scwang.smart.refresh.layout.util.SmartUtil

import kotlin.random.Random

/**
 * 雪花动画布局
 * 相对复杂，随机生成的大小不同的圆点在背景随机变化移动
 */
open class SnowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : View(context, attrs, def) {

    private val paint = Paint()
    private val dotsBeanList = arrayListOf<DotsBean>()
    /**
     * A fixed seed makes every instance produce the same dot layout and motion sequence.
     */
    private val random = Random(10000)
    private var width = ResUtils.getScreenWidth(context)
    private var height = ResUtils.getScreenHeight(context)
    private val minRadius = 5
    private val maxRadius = 12
    private val padding = SmartUtil.dp2px(12f) * 1.5
    /**
     * The draw range extends one padding past each vertical edge, so dots that are only partly
     * visible are still painted.
     */
    private val drawRange = Pair(-padding, (height + padding))
    private val dotsColor = arrayListOf(
        R.color.dot_00ffc2,
        R.color.dot_0050f9,
        R.color.dot_9a00f9,
        R.color.dot_ff7676,
        R.color.dot_f9c200
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Dots are created on the first layout only; later layouts keep the moving dots.
        if (dotsBeanList.isNotEmpty()) return
        repeat(80) {
            // x is in [0, width) and y in [-height, 0), so all dots start above the visible area
            // and fall into it.
            val point = Point(
                random.nextInt(width),
                random.nextInt(-height, 0)
            )
            //半径先于速度取随机数
            val radius = SmartUtil.dp2px(random.nextInt(minRadius, maxRadius).toFloat()).toFloat()
            dotsBeanList.add(
                DotsBean(
                    point,
                    dotsColor[it % dotsColor.size],
                    9 + random.nextInt(5),
                    radius
                )
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateDotsPosition()
        dotsBeanList.forEach {
            //超出规定绘制范围则不绘制
            if (it.position.y > drawRange.first && it.position.y < drawRange.second) {
                paint.color = ResUtils.getColor(it.color)
                canvas.drawCircle(
                    it.position.x.toFloat(),
                    it.position.y.toFloat(),
                    it.radius,
                    paint
                )
            }
        }
        postInvalidateDelayed(10)
    }

    /**
     * 数据手段的设计，挨个修改position的坐标，重复绘制就会出现下落动画
     * 每个飞舞圆点以不同的大小，不同的下落速度，不用的摇摆幅度出现
     */
    private fun updateDotsPosition() {
        dotsBeanList.forEachIndexed { index, it ->
            //滑动范围超出屏幕高度范围则隐藏
            if (it.position.y < height * 10) {
                // Branch order matters: index 28 fits both 7 and 4 but takes the first, fastest
                // branch. With speed 10, a frame moves the dot down 50, 35, 22 plus 0 to 2, or 20
                // plus 0 to 2 px.
                when {
                    index % 7 == 0 -> {
                        it.position.y += it.speed * 5
                        it.position.x += (random.nextInt(8) * getRandomDirection())
                    }
                    index % 4 == 0 -> {
                        it.position.y += (it.speed * 3.5).toInt()
                        it.position.x += (random.nextInt(6) * getRandomDirection())
                    }
                    index % 2 == 0 -> {
                        it.position.y += (it.speed * 2.2).toInt() + random.nextInt(3)
                        it.position.x += (random.nextInt(5) * getRandomDirection())
                    }
                    else -> {
                        it.position.y += it.speed * 2 + random.nextInt(3)
                        it.position.x += (random.nextInt(3) * getRandomDirection())
                    }
                }
            } else {
                visibility = INVISIBLE
            }
        }
    }

    private fun getRandomDirection(): Int {
        return if (random.nextInt(2) == 0) {
            -1
        } else {
            1
        }
    }

    /**
     * 小圆点信息 position 坐标，颜色 color，下落速度 speed，圆点半径 radius
     */
    class DotsBean(
        var position: Point,
        var color: Int = 0,
        var speed: Int = 0,
        var radius: Float = 0f
    )

}
