package ai.autox.android.xtaxi.passenger.order.control.manager
