package ai.autox.android.xtaxi.passenger.bean.map.response

/**
 * Content of poi/search. No caller reads its fields.
 */
class PoiInfo
