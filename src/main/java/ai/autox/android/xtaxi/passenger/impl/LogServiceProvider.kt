package ai.autox.android.xtaxi.passenger.impl

import ai.autox.android.xtaxi.passenger.api.shell.LogService

/**
 * Thin LogService adapter. Every call goes to LogManager, so the logging lives there.
 */
class LogServiceProvider : LogService by LogManager
