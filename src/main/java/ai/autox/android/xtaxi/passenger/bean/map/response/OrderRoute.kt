/*
 * Defines a parcelable order route snapshot: trip identifiers, the vehicle position, traced and
 * still-unreached route points, trip timings, and drop-off and vehicle state. writeToParcel writes
 * each field in declaration order, and Creator.createFromParcel reads them back in the same order,
 * passing them positionally to the constructor. Most nullable values are preceded by an int
 * presence flag (0 for null, 1 for present), and lists also carry their size. toSimpleString
 * produces a shorter log form, and dealTime derives the gap between the server time and the
 * pickup-wait time.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import android.os.Parcel
import android.os.Parcelable
import unnamed.CommonTimeUtils
import kotlinx.parcelize.parcelableCreator

/**
 * position, status and unreached_route_path are var and can be changed after construction. All
 * other properties are read-only, and equals/hashCode come from the data class.
 */
data class OrderRoute(
        val eta: Eta? = null,

        /*
            订单ID
         */
        val oid: String? = null,

        /*
           订单Id
        */
        val order_id: String? = null,
        /*
            实时位置
         */
        var position: PositionOrder? = null,

        /*
            历史轨迹点
         */
        val route_path: List<Lane>? = null,

        /*
            前往目的地的开始时间
         */
        val start_time_to_destination: Long? = null,

        /*
            订单状态
         */
        var status: Int? = null,
        /*
            服务器当前时间
         */
        val current_time: Long = 0,

        /*
            等待接驾时间
         */
        val waiting_for_pickup_time: Long? = null,

        /*
            线路轨迹来源
         */
        val route_path_source: String? = null,

        /*
            目的地
         */
        val route_destination: RouteDestination? = null,

        /*
            行程取消时间
         */
        val trip_canceled_time: Long? = null,

        /*
            行程完成时间
         */
        val trip_complete_time: Long? = null,

        /*
            行程距离
         */
        val trip_distance: Double? = null,

        /*
            行程时长
         */
        val trip_duration: Int? = null,
        /*
            是否确认到达线路终点
         */
        val confirmed_arrival_dropoff: Boolean = true,
        /*
            未到达线路轨迹
         */
        var unreached_route_path: List<UnreachedRoutePath>? = null,

        /**  站点变更  **/
        val dropoff_change_status: DropOffChangeStatus? = null,
        /**  下车站点  **/
        val dropoffLocation: StationInfo? = null,
        /**  是否处于 mrc  **/
        val is_mrc: Boolean = false,
        /**  上次是否处于 mrc  **/
        val last_is_mrc: Boolean = false,
        /**  是否 parked  **/
        val is_parked: Boolean = false,
        /**  车辆状态  **/
        val vehicle_status: VehicleStatusModel? = null,


        ) : Parcelable {

    /**
     * The write order here is the wire format. Any field added, removed or reordered must get the
     * same change in Creator.createFromParcel, or every later read goes out of step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The presence-flag pattern: write 0 alone for null, or 1 followed by the value. The
            // reader checks this int before reading anything else for the field.
            eta.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
            writeString(oid)
            writeString(order_id)
            position.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
            // Lists take three parts: the flag, then the element count, then each Lane written in
            // order. An empty list writes 1 and 0, so it comes back as an empty list rather than
            // null.
            route_path.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    parcel.writeInt(it.size)
                    it.forEach { lane ->
                        lane.writeToParcel(this, flags)
                    }
                }
            }
            start_time_to_destination.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            status.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            // current_time is non-null with a default of 0, so it is written directly with no
            // presence flag.
            writeLong(current_time)
            waiting_for_pickup_time.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            writeString(route_path_source)
            route_destination.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
            trip_canceled_time.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            trip_complete_time.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            trip_distance.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeDouble(it)
                }
            }
            trip_duration.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            // Booleans are stored as ints, 1 for true and 0 for false. The reader turns any
            // non-zero value into true.
            writeInt(if (confirmed_arrival_dropoff) 1 else 0)
            unreached_route_path.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    parcel.writeInt(it.size)
                    it.forEach { path ->
                        path.writeToParcel(this, flags)
                    }
                }
            }
            dropoff_change_status.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
            // Unlike the other nested objects, dropoffLocation uses Parcel.writeParcelable, which
            // records null itself, so no presence flag is written here.
            parcel.writeParcelable(dropoffLocation, flags)
            // Three boolean flags follow in a fixed order: is_mrc, then last_is_mrc, then
            // is_parked.
            writeInt(if (is_mrc) 1 else 0)
            writeInt(if (last_is_mrc) 1 else 0)
            writeInt(if (is_parked) 1 else 0)
            vehicle_status.let {
                if (it == null) writeInt(0) else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Includes fields only up to unreached_route_path, printing both route lists in full.
     */
    override fun toString(): String {
        return "OrderRoute(eta=$eta, oid=$oid, order_id=$order_id, position=$position," +
                " route_path=$route_path, start_time_to_destination=$start_time_to_destination, status=$status" +
                ", current_time=$current_time, waiting_for_pickup_time=$waiting_for_pickup_time, route_path_source=$route_path_source" +
                ", route_destination=$route_destination, trip_canceled_time=$trip_canceled_time, trip_complete_time=$trip_complete_time" +
                ", trip_distance=$trip_distance, trip_duration=$trip_duration, confirmed_arrival_dropoff=$confirmed_arrival_dropoff" +
                ", unreached_route_path=$unreached_route_path)"
    }

    /**
     * Builds a log string that shows route_path and unreached_route_path by size, plus the first
     * and last unreached entries, instead of printing every element. The time fields are formatted
     * through CommonTimeUtils.sdf.
     */
    fun toSimpleString(): String {

        // A null time stays null in the output rather than being passed to the formatter.
        val waitTime = if (waiting_for_pickup_time == null) null
        else
            CommonTimeUtils.sdf.format(waiting_for_pickup_time)
        val tripTime = if (trip_canceled_time == null) null
        else
            CommonTimeUtils.sdf.format(trip_canceled_time)
        val tripCompleteTime = if (trip_complete_time == null) null
        else
            CommonTimeUtils.sdf.format(trip_complete_time)
        // Null or empty lists give null for both the first and last entries. The isNullOrEmpty
        // check keeps first() from throwing on an empty list.
        val firstUnrecord = if (unreached_route_path.isNullOrEmpty()) null
        else
            unreached_route_path?.first().toString()
        val lastUnrecord = if (unreached_route_path.isNullOrEmpty()) null
        else
            unreached_route_path?.last().toString()

        // current_time is always formatted because it is non-null. With its default of 0, the
        // formatter receives 0.
        return "OrderRoute(eta=$eta, oid=$oid, order_id=$order_id, position=$position, route_path :size=${route_path?.size}" +
                ", start_time_to_destination=$start_time_to_destination, status=$status" +
                ",route_path_source=$route_path_source, route_destination=${route_destination}" +
                ",current_time=${CommonTimeUtils.sdf.format(current_time)}, waiting_for_pickup_time=${waitTime}" +
                ", trip_canceled_time=${tripTime}, trip_complete_time=${tripCompleteTime}" +
                ", trip_distance=$trip_distance, trip_duration=$trip_duration" +
                ", unreached_route_path：size=${unreached_route_path?.size} first=${firstUnrecord} last=${lastUnrecord}" +
                ", dropoff_change_status=$dropoff_change_status" +
                ",dropoffLocation=$dropoffLocation" +
                ",is_mrc=$is_mrc,last_is_mrc=$last_is_mrc,is_parked=$is_parked" +
                ",vehicle_status=$vehicle_status" +
                ")"
    }

    /**
     * Returns current_time minus waiting_for_pickup_time, or null when the wait time is null. The
     * optional callback runs only when a value is computed and receives the same value that is
     * returned.
     */
    fun dealTime(callback: ((delyTime: Long) -> Unit)? = null): Long? {
        val cT = current_time
        val wT = waiting_for_pickup_time
        return if (wT == null) null else {
            // For example, with current_time 100000 and waiting_for_pickup_time 40000, the result
            // is 60000. If the wait time is later than the current time, the result is negative.
            val delyT = cT - wT
            callback?.invoke(delyT)
            delyT
        }
    }


    /**
     * Rebuilds an OrderRoute by reading the parcel in exactly the order writeToParcel used. The
     * constructor arguments are positional, so each read must also line up with the property
     * declaration order.
     */
    class Creator : Parcelable.Creator<OrderRoute> {
        override fun createFromParcel(parcel: Parcel): OrderRoute {
            // Each nullable read first consumes the presence int. Only when it is non-zero is the
            // value itself read, using the matching primitive reader or the type's CREATOR.
            return OrderRoute(
                    parcel.readInt().let { if (it == 0) null else Eta.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else PositionOrder.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().let {
                        // A non-zero flag is followed by the element count. Exactly that many Lane
                        // objects are read into a list presized to the count.
                        if (it == 0) null else {
                            val size = parcel.readInt()
                            val lanes = ArrayList<Lane>(size)
                            for (i in 0 until size) {
                                lanes.add(Lane.CREATOR.createFromParcel(parcel))
                            }
                            lanes
                        }
                    },
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readLong(),
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcelableCreator<RouteDestination>().createFromParcel(parcel) },
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readInt() != 0,
                    parcel.readInt().let {
                        // The unreached route path is restored the same way as route_path, with a
                        // count followed by that many UnreachedRoutePath entries.
                        if (it == 0) null else {
                            val size = parcel.readInt()
                            val paths = ArrayList<UnreachedRoutePath>(size)
                            for (i in 0 until size) {
                                paths.add(UnreachedRoutePath.CREATOR.createFromParcel(parcel))
                            }
                            paths
                        }
                    },

                    parcel.readInt().let { if (it == 0) null else DropOffChangeStatus.CREATOR.createFromParcel(parcel) },
                    parcel.readParcelable(OrderRoute::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt().let { if (it == 0) null else VehicleStatusModel.CREATOR.createFromParcel(parcel) },
            )
        }

        /**
         * Produces an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<OrderRoute?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The framework finds the creator through a static field named CREATOR.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderRoute> = Creator()
    }


}
