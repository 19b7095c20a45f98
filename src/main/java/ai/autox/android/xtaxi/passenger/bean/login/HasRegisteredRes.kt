/*
 * Holds a single registered flag, which is false unless set.
 */
package ai.autox.android.xtaxi.passenger.bean.login

class HasRegisteredRes(
    var registered: Boolean = false
)
