/*
 * Configures and supplies an evaluation dialog: addCallback and updateEvaluateParams return the
 * service so they chain before getDialog, and EvaluateCallback receives onEvaluateClose.
 */
package ai.autox.android.xtaxi.passenger.api.order

import ai.autox.android.xtaxi.passenger.bean.map.request.DriverEvaluateInfo

import android.app.Dialog

interface EvaluateDialogService {

    fun addCallback(callback: EvaluateCallback): EvaluateDialogService

    fun updateEvaluateParams(info: DriverEvaluateInfo): EvaluateDialogService

    fun getDialog(): Dialog


    interface EvaluateCallback {
        fun onEvaluateClose()
    }
}
