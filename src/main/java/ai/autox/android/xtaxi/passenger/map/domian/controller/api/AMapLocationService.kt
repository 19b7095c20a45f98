package ai.autox.android.xtaxi.passenger.map.domian.controller.api

import ai.autox.android.xtaxi.passenger.api.map.LocationService

/**
 * 高德地图定位服务
 */
interface AMapLocationService : LocationService
