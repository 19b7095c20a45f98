/*
 * Declares a file-private log tag named after the waiting sheet fragment.
 */
@file:JvmName("WaitingSheetFragmentKt")

package ai.autox.android.xtaxi.passenger.order.ui.fragment

private const val TAG = "WaitingSheetFragment"
