/*
 * Declares no members, so any class can implement it as a marker type.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface MapSelectPointService
