/*
 * Supplies a CustomDialogFragment for logging out and a destroy call; instances come from
 * LoginService.createLogoutService.
 */
package ai.autox.android.xtaxi.passenger.api.login

import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

interface LogoutService {
    fun getDialog(): CustomDialogFragment
    fun destroy()
}
