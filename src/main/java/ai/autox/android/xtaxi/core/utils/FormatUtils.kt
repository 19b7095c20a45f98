package ai.autox.android.xtaxi.core.utils

/**
 * Double转String  如(12.025456)->"12.0"
 * @param num Double
 * @return String
 */
fun getFormat1(num: Double?): String = if (num != null) "%.1f".format(num) else "0.0"

/**
 * String转String  如("12.025456")->"12.0"
 * @param num String
 * @return String
 */
fun getFormat1(num: String): String = "%.1f".format(num.toDouble())

/**
 * Double转String  如(12.025456)->"12.03"
 * @param num Double
 * @return String
 */
fun getFormat2(num: Double): String = "%.2f".format(num)

/**
 * String转String  如("12.025456")->"12.03"
 * @param num String
 * @return String
 */
fun getFormat2(num: String): String = "%.2f".format(num.toDouble())

/**
 * 12.025456.getFormat1() -> "12.0"
 */
@JvmName("getFormat1Of")
fun Double.getFormat1(): String = getFormat1(this)

/**
 * 12.025456.getFormat2() -> "12.03"
 */
@JvmName("getFormat2Of")
fun Double.getFormat2(): String = getFormat2(this)
