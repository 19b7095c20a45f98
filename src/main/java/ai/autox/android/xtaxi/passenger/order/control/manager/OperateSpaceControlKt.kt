/*
 * Declares only a file-private log tag, unseen outside this file.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

private const val TAG = "OperateSpaceControl"
