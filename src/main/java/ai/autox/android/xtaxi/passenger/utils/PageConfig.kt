/*
 * Holds one shared 500 ms operation delay constant.
 */
package ai.autox.android.xtaxi.passenger.utils

object PageConfig {
   const val delayOperateMillis = 500L
}
