// Stand-in for the fleet backend (orders): one ride and the robotaxi that serves it. The status
// moves on with the server's clock as a vehicle would: dispatching (101), vehicle coming (103),
// arrived at the pick-up (104), boarding check, driving (105), arrived at the destination (106),
// with the vehicle's position moving along its street route. Timings, fares and vehicles come
// from the data file fleet.json.
package server;

import static server.FleetServer.obj;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.MapData.Pt;

final class Order {
    /** fleet.json */
    static final class Fleet {
        Timing timing;
        Fares fares;
        Limits limits;
        List<Vehicle> vehicles;
    }

    static final class Timing {
        double speed_mps, approach_m, pullover_m;
        long dispatch_s, boarding_s, depart_s, pickup_wait_s, no_vehicle_s, previous_trip_fresh_s;
    }

    /** Amounts in fen (hundredths of a yuan), as the app reads them. */
    static final class Fares {
        long base_fee, per_km, per_min, free_wait_min, overtime_per_min;
    }

    static final class Limits {
        int pickup_changes, dropoff_changes;
        double pickup_change_m, min_trip_m;
    }

    static final class Vehicle {
        String id, plate, car_model, car_color;
        int asset_id;
    }

    /** A pick-up or drop-off point; Gson-ready as the app's StationInfo. */
    static final class Stop {
        final Pt pt;
        final String name, address;

        Stop(Pt pt, String name, String address) {
            this.pt = pt;
            this.name = name == null ? "" : name;
            this.address = address == null || address.isEmpty() ? this.name : address;
        }

        Map<String, Object> json() {
            return obj("lat", pt.lat, "lon", pt.lon, "name", name);
        }
    }

    final FleetServer s;
    final String oid, orderId, cityCode;
    final FleetServer.User user;
    final long created;
    Stop origin, dest;
    Vehicle vehicle;
    int status = 101;
    boolean confirmed = true, evaluated, pullingOver, parked, identity;
    String score;
    /** The current leg of the vehicle, how far along it is, and the time the simulation has reached. */
    List<Pt> path = List.of();
    double legLength, driven, tripMeters;
    long t, arrivedPickup, identityAt, readyAt, departed, arrived, canceledAt, pulloverAt;
    int routeVersion, changeStatus, pickupChanges, dropoffChanges, horns;

    Order(FleetServer s, FleetServer.User user, String oid, String orderId, Stop origin, Stop dest) {
        this.s = s;
        this.user = user;
        this.oid = oid;
        this.orderId = orderId;
        this.origin = origin;
        this.dest = dest;
        this.cityCode = s.map.city().city_code;
        created = t = s.now();
    }

    private Timing tm() {
        return s.fleet.timing;
    }

    boolean inProcess() {
        return status == 101 || status == 103 || status == 104 || status == 105 || status == 108 || status == 106 && !confirmed;
    }

    boolean unpaid() {
        return status == 106 && confirmed;
    }

    boolean holdsVehicle() {
        return status == 103 || status == 104 || status == 105 || status == 106 && !confirmed;
    }

    Pt pos() {
        return path.isEmpty() ? null : MapData.along(path, driven);
    }

    void startLeg(Pt from, Pt to) {
        path = MapData.route(from, to);
        legLength = MapData.length(path);
        driven = 0;
    }

    /** Plays the ride forward to {@code now}. */
    void update(long now) {
        while (t < now) {
            switch (status) {
                case 101: {
                    long at = Math.max(t, created + tm().dispatch_s * 1000);
                    if (at > now) {
                        t = now;
                        return;
                    }
                    vehicle = s.freeVehicle();
                    if (vehicle == null) {
                        if (now - created > tm().no_vehicle_s * 1000) {
                            status = 102;
                            canceledAt = now;
                        }
                        t = now;
                        return;
                    }
                    t = at;
                    status = 103;
                    startLeg(MapData.offset(origin.pt, -tm().approach_m, -tm().approach_m / 2), origin.pt);
                    break;
                }
                case 103:
                case 105:
                    if (!drive(now)) return;
                    if (pullingOver) parked = true;
                    else if (status == 103) {
                        status = 104;
                        arrivedPickup = t;
                    } else {
                        status = 106;
                        arrived = t;
                        confirmed = false;
                    }
                    break;
                case 104: {
                    long next = readyAt > 0 ? readyAt + tm().depart_s * 1000 : arrivedPickup + tm().pickup_wait_s * 1000;
                    if (next > now) {
                        t = now;
                        return;
                    }
                    t = next;
                    if (readyAt > 0) {
                        status = 105;
                        departed = next;
                        startLeg(origin.pt, dest.pt);
                    } else {
                        // nobody boarded in time: the service provider cancels
                        status = 110;
                        canceledAt = next;
                    }
                    break;
                }
                default:
                    t = now;
            }
        }
    }

    /** Moves the vehicle along its leg up to {@code now}; true when it reaches the leg's end. */
    private boolean drive(long now) {
        if (parked) {
            t = now;
            return false;
        }
        double left = legLength - driven;
        long end = t + (long) Math.ceil(left * 1000 / tm().speed_mps);
        if (end > now) {
            double m = (now - t) * tm().speed_mps / 1000;
            driven += m;
            if (status == 105) tripMeters += m;
            t = now;
            return false;
        }
        driven = legLength;
        if (status == 105) tripMeters += left;
        t = end;
        return true;
    }

    /** The vehicle heads for the curb a little ahead and stops there. */
    void pullover(long now) {
        double stop = Math.min(tm().pullover_m, legLength - driven);
        Pt from = pos(), to = MapData.along(path, driven + stop);
        path = List.of(from, to);
        legLength = MapData.dist(from, to);
        driven = 0;
        pullingOver = true;
        parked = legLength == 0;
        pulloverAt = now;
    }

    void resume() {
        pullingOver = parked = false;
        startLeg(pos(), dest.pt);
    }

    // ---- fares ----

    /** Fare items {type, amount in fen, quantity, unit} of the ride so far. */
    List<Object[]> fareItems(long now) {
        Fares f = s.fleet.fares;
        List<Object[]> items = new ArrayList<>();
        items.add(new Object[]{"base_fee", f.base_fee, null, null});
        double km = Math.round(tripMeters / 100) / 10.0;
        items.add(new Object[]{"mile_fee", Math.round(km * f.per_km), km, "km"});
        long end = status == 106 || status == 112 ? arrived : now;
        long min = departed > 0 ? (end - departed) / 60000 : 0;
        items.add(new Object[]{"duration_fee", min * f.per_min, (double) min, "min"});
        if (arrivedPickup > 0) {
            long waited = ((departed > 0 ? departed : now) - arrivedPickup) / 60000 - f.free_wait_min;
            if (waited > 0) items.add(new Object[]{"overtime_fee", waited * f.overtime_per_min, (double) waited, "min"});
        }
        return items;
    }

    long amount(long now) {
        if (status == 109 || status == 110 || status == 102) return 0;
        long sum = 0;
        for (Object[] i : fareItems(now)) sum += (Long) i[1];
        return sum;
    }

    // ---- views, in the shapes of the app's beans ----

    private Map<String, Object> vehicleJson() {
        Vehicle v = vehicle == null ? new Vehicle() : vehicle;
        return obj("asset_id", v.asset_id, "car_color", v.car_color, "car_model", v.car_model, "id", v.id, "plate", v.plate);
    }

    private Map<String, Object> driverJson() {
        return obj("id", vehicle == null ? "" : vehicle.id, "level", 5, "mobile", "", "name", vehicle == null ? "" : "AutoX", "picture_url", "");
    }

    private Map<String, Object> passengerJson() {
        return obj("mobile", user.phone, "name", user.account);
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** UTC as the app parses it, "2020-05-18T09:57:32.000Z"; "" for a time not reached. */
    static String iso(long ms) {
        return ms == 0 ? "" : ISO.format(Instant.ofEpochMilli(ms));
    }

    /** OrderRoute */
    Map<String, Object> route(long now) {
        Pt pos = pos();
        boolean moving = status == 103 || status == 105;
        double left = moving ? legLength - driven : 0;
        List<Object> unreached = new ArrayList<>();
        if (moving) for (Pt p : MapData.rest(path, driven)) unreached.add(obj("lat", p.lat, "lon", p.lon, "tmc_status", 1));
        Map<String, Object> pullover = pullingOver ? obj("type", 2, "stage", parked ? 2 : 1, "timestamp", pulloverAt / 1000.0) : null;
        return obj("eta", obj("distance", Math.round(left), "time", Math.round(left / tm().speed_mps)),
                "oid", oid, "order_id", orderId,
                "position", pos == null ? null : obj("lat", pos.lat, "lon", pos.lon, "heading", MapData.headingAt(path, driven)),
                "route_path", moving ? path : null,
                "start_time_to_destination", departed == 0 ? null : departed,
                "status", status, "current_time", now,
                "waiting_for_pickup_time", arrivedPickup == 0 ? null : arrivedPickup,
                "route_path_source", "xtaxi",
                "route_destination", path.isEmpty() ? null : path.get(path.size() - 1),
                "trip_canceled_time", canceledAt == 0 ? null : canceledAt,
                "trip_complete_time", arrived == 0 ? null : arrived,
                "trip_distance", Math.round(tripMeters / 10) / 100.0,
                "trip_duration", departed == 0 ? 0 : ((arrived == 0 ? now : arrived) - departed) / 1000,
                "confirmed_arrival_dropoff", confirmed,
                "unreached_route_path", unreached,
                "dropoff_change_status", obj("route_version", routeVersion, "status", changeStatus,
                        "is_limit_reached", dropoffChanges >= s.fleet.limits.dropoff_changes),
                "dropoffLocation", dest.json(),
                "is_mrc", false, "last_is_mrc", false, "is_parked", parked,
                "vehicle_status", obj("driving_state", pullingOver ? 2 : 1, "pullover", pullover));
    }

    /** OrderDetailInProcess */
    Map<String, Object> detail(long now) {
        return obj("destination", dest.json(), "driver", driverJson(), "oid", oid, "order_id", orderId,
                "origin", origin.json(), "passenger", passengerJson(), "status", status, "vehicle", vehicleJson(),
                "order_create_time", created, "current_time", now, "order_accepted", vehicle != null);
    }

    /** OrderBill */
    Map<String, Object> bill(long now) {
        List<Object> detail = new ArrayList<>();
        for (Object[] i : fareItems(now))
            detail.add(obj("amount", String.valueOf(i[1]), "type", i[0], "quantity", i[2], "quantity_unit", i[3]));
        return obj("amount", amount(now), "create_time", created / 1000, "detail", detail, "experience_price", -1,
                "oid", oid, "order_completed", status == 106 || status == 112, "order_id", orderId);
    }

    /** UserOrdersDetail */
    Map<String, Object> userDetail(long now) {
        List<Object> detail = new ArrayList<>();
        for (Object[] i : fareItems(now)) detail.add(obj("amount", i[1], "type", i[0], "quantity", i[2], "quantity_unit", i[3]));
        long amount = amount(now);
        return obj("completedAt", iso(arrived), "createdAt", iso(created),
                "cost", obj("amount", amount, "discount_amount", amount, "detail", detail, "experience_price", -1,
                        "order_completed", status == 106 || status == 112),
                "destination", dest.json(), "driver", driverJson(), "evaluated", evaluated, "oid", oid, "order_id", orderId,
                "origin", origin.json(), "passenger", passengerJson(), "route_path", MapData.route(origin.pt, dest.pt),
                "status", status, "confirmed_arrival_dropoff", confirmed, "vehicle", vehicleJson());
    }

    /** OrderRecovery */
    Map<String, Object> recovery() {
        return obj("createdAt", iso(created), "destination", dest.json(), "driver", driverJson(), "oid", oid,
                "order_id", orderId, "city_code", cityCode, "origin", origin.json(), "passenger", passengerJson(),
                "status", status, "vehicle", vehicleJson(), "confirmed_arrival_dropoff", confirmed, "order_accepted", vehicle != null);
    }

    /** DataUserOrder, one line of the order list */
    Map<String, Object> listItem() {
        return obj("createdAt", iso(created), "destination", dest.name, "order_id", orderId, "origin", origin.name,
                "origin_info", obj("lat", origin.pt.lat, "lon", origin.pt.lon, "name", origin.name, "address", origin.address),
                "destination_info", obj("lat", dest.pt.lat, "lon", dest.pt.lon, "name", dest.name, "address", dest.address),
                "confirmed_arrival_dropoff", confirmed, "status", status);
    }

    /** PreviousTrip */
    Map<String, Object> previousTrip(long now) {
        return obj("order_id", orderId, "name", dest.name, "address", dest.address, "location", dest.pt,
                "arrived_dropoff_time", arrived, "time_threshold_exceeded", now - arrived > tm().previous_trip_fresh_s * 1000);
    }
}
