/*
 * Holds build metadata and answers questions about the build type and the map provider. Map checks
 * compare xAppMapType with the companion constants. When the build ships every map, the active map
 * comes from the DebugService looked up through ServiceManager when the object is constructed.
 * Build-type checks compare apkBuildType and fall back to BuildConfig.DEBUG when it is empty.
 */
package ai.autox.android.xtaxi.passenger.proguardbean

import ai.autox.android.xtaxi.core.common.BuildConfig
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService

class CompileInfo (
    val buildNumber:  String,
    val branchName:  String,
    val commitId:  String,
    val versionName:  String,
    val versionCode: Int,
    val buildTime: String,
    val flutterBranchName: String,
    val apkBuildType: String,
    val xAppMapType: String,
) {
    /**
     * Marked transient so JVM serializers skip this field; the service is looked up once per
     * instance.
     */
    @Transient
    private val debugService:DebugService? = ServiceManager.getInstance().getService(DebugService::class.java)
    companion object{
        const val BUILD_TYPE_LOCAL = ""
        const val BUILD_TYPE_DEBUG = "debug"
        const val BUILD_TYPE_RLEASE = "release"
        const val BUILD_TYPE_PROD = "prod"

        const  val MAP_TYPE_AMAP = "Amap"
        const  val MAP_TYPE_GOOGLEMAP = "GoogleMap"
        const  val MAP_TYPE_ALL = "All"
    }
    /**
     * Any other build type, such as prod, returns false.
     */
    fun canReportPrivate(): Boolean{
        return  apkBuildType == BUILD_TYPE_DEBUG
                || apkBuildType == BUILD_TYPE_RLEASE
                || apkBuildType == BUILD_TYPE_LOCAL
    }

    fun isOnlyContainsAmap(): Boolean{
        return xAppMapType == MAP_TYPE_AMAP
    }

    /**
     * Example: with xAppMapType "All" and a service reporting "GoogleMap", this returns false;
     * with "Amap" it returns true without consulting the service.
     */
    fun  isActiveAmap(): Boolean{
        if(xAppMapType == MAP_TYPE_ALL) {
            // Without a debug service to switch maps, Amap counts as active
            val service: DebugService? = debugService ?: return true

            return service!!.currentMapTypeOnSwitch() == MAP_TYPE_AMAP
        }else {
            return xAppMapType == MAP_TYPE_AMAP
        }
    }
    fun isOnlyContainsGoogleMap(): Boolean{

        return xAppMapType == MAP_TYPE_GOOGLEMAP
    }

    fun isContainsAllMap(): Boolean{
        return xAppMapType == MAP_TYPE_ALL
    }

    fun isActiveGoogleMap(): Boolean{
        if(xAppMapType == MAP_TYPE_ALL) {
            // Unlike isActiveAmap, a missing service gives false here, so an all-maps build
            // without the service treats Amap as active.
            val service: DebugService? = debugService ?: return false
            return service!!.currentMapTypeOnSwitch() == MAP_TYPE_GOOGLEMAP
        }else {
            return xAppMapType == MAP_TYPE_GOOGLEMAP
        }

    }
    fun isDebugPackage(): Boolean{
        // A local build has no build type; fall back to the build config flag
        if (apkBuildType.isEmpty()){
            return BuildConfig.DEBUG
        }
        return apkBuildType == CompileInfo.BUILD_TYPE_DEBUG

    }
    fun isProdPackage():Boolean {
        return apkBuildType == CompileInfo.BUILD_TYPE_PROD
    }
}
