// Stand-in for the fleet backend (order endpoints): fare estimates from the route's length,
// orders and their changes, the boarding check, vehicle commands, ratings, the order list.
// Each answer is computed from the request and the orders the server holds.
package server;

import static server.FleetServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.FleetServer.Fail;
import server.FleetServer.Req;
import server.FleetServer.User;
import server.MapData.Pt;

final class OrderDesk {
    private static final String E = "/autox/v1/etravel";
    private static final long ESTIMATE_VALID_MS = 10 * 60 * 1000;

    /** A priced route (kind "price"), or a proposed pick-up or drop-off change of an order. */
    private static final class Estimate {
        String id, kind, orderId;
        User user;
        Order.Stop from, to;
        List<Pt> path;
        double metres;
        long seconds, price, at;
    }

    private final FleetServer s;
    private final Map<String, Estimate> estimates = new HashMap<>();
    private int seq, orders;

    OrderDesk(FleetServer s) {
        this.s = s;
        s.on("POST", E + "/estimate/price", this::price);
        s.on("POST", E + "/order/create", this::create);
        s.on("GET", E + "/order/cancel", this::cancel);
        s.on("GET", E + "/order/route", r -> own(r, r.need("order_id")).route(s.now()));
        s.on("GET", E + "/order/detail", r -> own(r, r.need("order_id")).detail(s.now()));
        s.on("GET", E + "/order/bill", r -> own(r, r.need("order_id")).bill(s.now()));
        s.on("GET", E + "/user/orders/*", r -> own(r, r.last()).userDetail(s.now()));
        s.on("GET", E + "/user/orders", this::list);
        s.on("GET", E + "/user/order/recovery", this::recovery);
        s.on("GET", E + "/user/previous_trip", this::previousTrip);
        s.on("PUT", E + "/order/*", this::confirmArrival);
        s.on("POST", E + "/order/driver/evaluate", this::evaluate);
        s.on("POST", E + "/user/finishTrip", this::finishTrip);
        s.on("GET", E + "/user/vehicle/LocateCmd", this::locateCmd);
        s.on("GET", E + "/user/vehicle/WalkNav", this::walkNav);
        s.on("GET", E + "/user/vehicle/SurroundingImgs", this::surroundingImgs);
        s.on("GET", E + "/user/door/open", this::doorOpen);
        s.on("GET", E + "/user/ride/PickupStatus", this::pickupStatus);
        s.on("POST", E + "/user/ride/IdentityCheck", this::identityCheck);
        s.on("POST", E + "/user/ride/ReadyToGo", this::readyToGo);
        s.on("PATCH", E + "/order/pickup", this::patchPickup);
        s.on("POST", E + "/order/estimate/pickup", r -> estimatePickup(r, "slat", "slon", "sname", "saddress"));
        s.on("POST", E + "/order/pickup/update/estimate", r -> estimatePickup(r, "lat", "lon", "name", "address"));
        s.on("POST", E + "/order/pickup/update/confirm", this::confirmPickup);
        s.on("POST", E + "/order/dropoff/update/estimate", this::estimateDropoff);
        s.on("POST", E + "/order/dropoff/update/confirm", this::confirmDropoff);
    }

    void reset() {
        estimates.clear();
    }

    // ---- lookups ----

    private List<Order> of(User u) {
        List<Order> list = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) if (s.orders.get(i).user == u) list.add(s.orders.get(i));
        return list;
    }

    private Order own(Req r, String orderId) throws Fail {
        for (Order o : of(r.user())) if (o.orderId.equals(orderId)) return o;
        throw new Fail(10003, "no such order", "订单不存在");
    }

    /** The user's order in process (the ride the user-level commands act on). */
    private Order current(Req r) throws Fail {
        for (Order o : of(r.user())) if (o.inProcess()) return o;
        throw new Fail(10005, "no order in process", "没有进行中的订单");
    }

    private static Order.Stop stop(Req r, String[] lat, String[] lon, String[] name, String[] address) throws Fail {
        return new Order.Stop(new Pt(r.num(lat), r.num(lon)), r.str(name), r.str(address));
    }

    private Estimate estimate(String kind, User u, String orderId, Order.Stop from, Order.Stop to) {
        Estimate e = new Estimate();
        e.id = kind + "-" + Long.toHexString(s.now()) + "-" + (++seq);
        e.kind = kind;
        e.user = u;
        e.orderId = orderId;
        e.from = from;
        e.to = to;
        e.path = MapData.route(from.pt, to.pt);
        e.metres = MapData.length(e.path);
        e.seconds = Math.round(e.metres / s.fleet.timing.speed_mps);
        Order.Fares f = s.fleet.fares;
        e.price = f.base_fee + Math.round(e.metres / 1000 * f.per_km) + (e.seconds + 59) / 60 * f.per_min;
        e.at = s.now();
        estimates.put(e.id, e);
        return e;
    }

    private Estimate estimate(Req r, String kind, Order o) throws Fail {
        Estimate e = estimates.get(r.need("estimate_id"));
        if (e == null || !e.kind.equals(kind) || e.user != r.user() || o != null && !o.orderId.equals(e.orderId))
            throw new Fail(10006, "unknown estimate", "预估信息错误");
        if (s.now() - e.at > ESTIMATE_VALID_MS) throw new Fail(10007, "estimate expired", "预估已过期");
        return e;
    }

    // ---- price and order ----

    private Object price(Req r) throws Fail {
        User u = r.user();
        Order.Stop from = stop(r, new String[]{"slat", "origin_lat"}, new String[]{"slon", "origin_lon", "origin_lng"},
                new String[]{"sname", "origin_name"}, new String[]{"saddress", "origin_address"});
        Order.Stop to = stop(r, new String[]{"dlat", "destination_lat", "dest_lat"}, new String[]{"dlon", "destination_lon", "dest_lng"},
                new String[]{"dname", "destination_name", "dest_name"}, new String[]{"daddress"});
        if (!s.map.inArea(from.pt) || !s.map.inArea(to.pt)) throw new Fail(10014, "outside the operation area", "超出运营范围");
        if (MapData.dist(from.pt, to.pt) < s.fleet.limits.min_trip_m) throw new Fail(10031, "pick-up and drop-off too close", "上下车点距离过近");
        for (Order o : of(u)) if (o.inProcess()) throw new Fail(10016, "a trip is in process", "您有进行中的行程");
        Estimate e = estimate("price", u, null, from, to);
        r.info = obj("estimate_id", e.id);
        return obj("distance", Math.round(e.metres), "estimate_time", e.seconds, "estimate_route_path", e.path,
                "prices", List.of(obj("dynamic_rate", 1, "estimate_id", e.id, "estimate_price", e.price,
                        "product_type", "compact", "ride_type", "private-car",
                        "bidAct", obj("discountAmount", e.price, "discountThreshold", 0, "discount", 0))));
    }

    private Object create(Req r) throws Fail {
        User u = r.user();
        if (!s.whitelist.contains(u.phone)) throw new Fail(40013, "not on the whitelist", "用户不在白名单中");
        for (Order o : of(u)) {
            if (o.inProcess()) throw new Fail(10016, "a trip is in process", "您有进行中的行程");
            if (o.unpaid()) throw new Fail(40003, "an earlier trip is unpaid", "您有未支付的行程");
        }
        Estimate e = estimate(r, "price", null);
        estimates.remove(e.id);
        String orderId = String.format("XT%tY%<tm%<td%04d", s.now(), ++orders);
        Order o = new Order(s, u, UUID.randomUUID().toString().replace("-", "").substring(0, 16), orderId, e.from, e.to);
        s.orders.add(o);
        s.log("order " + orderId + " created for " + u.phone + ": " + e.from.name + " -> " + e.to.name + ", " + e.price + " fen");
        return obj("oid", o.oid, "order_id", o.orderId, "status", o.status, "city_code", o.cityCode);
    }

    private Object cancel(Req r) throws Fail {
        Order o = own(r, r.need("order_id"));
        if (o.status == 101 || o.status == 103 || o.status == 104 || o.status == 108) {
            o.status = 109;
            o.canceledAt = s.now();
        } else if (o.status != 109) throw new Fail(40005, "the order can no longer be cancelled", "当前订单无法取消");
        return obj("cost", 0, "is_canceled", 1, "need_pay", false, "oid", o.oid, "order_id", o.orderId);
    }

    private Object list(Req r) throws Fail {
        List<Order> all = of(r.user());
        int from = 0;
        String next = r.str("next"), prev = r.str("prev");
        if (next != null) from = (int) r.num("next");
        else if (prev != null) from = Math.max(0, (int) r.num("prev") - 10);
        int to = Math.min(all.size(), from + 10);
        List<Object> data = new ArrayList<>();
        for (Order o : all.subList(Math.min(from, to), to)) data.add(o.listItem());
        return obj("data", data, "hasNext", to < all.size(), "hasPrev", from > 0, "next", to < all.size() ? String.valueOf(to) : null,
                "prev", from > 0 ? String.valueOf(from) : null, "totalDocs", all.size());
    }

    private Object recovery(Req r) throws Fail {
        for (Order o : of(r.user())) if (o.inProcess() || o.unpaid()) return o.recovery();
        throw new Fail(10005, "no order to recover", "没有可恢复的订单");
    }

    private Object previousTrip(Req r) throws Fail {
        for (Order o : of(r.user())) if (o.unpaid() || o.status == 112) return o.previousTrip(s.now());
        throw new Fail(10005, "no previous trip", "没有上一程");
    }

    private Object confirmArrival(Req r) throws Fail {
        Order o = own(r, r.last());
        if (o.status != 106) throw new Fail(40011, "the vehicle has not arrived", "车辆尚未到达");
        o.confirmed = r.bool("rider_confirmed_arrival_dropoff");
        return null;
    }

    private Object evaluate(Req r) throws Fail {
        Order o = own(r, r.need("order_id"));
        if (!o.unpaid() && o.status != 112) throw new Fail(10004, "the trip has not ended", "行程未结束");
        o.evaluated = true;
        o.score = r.need("score");
        s.log("order " + o.orderId + " rated " + o.score + " " + r.str("content"));
        return null;
    }

    private Object finishTrip(Req r) throws Fail {
        Order o = own(r, r.need("trip_id"));
        if (o.status != 105 || !o.parked) throw new Fail(40011, "the vehicle has not pulled over", "车辆未靠边停稳");
        Pt at = o.pos();
        MapData.Place near = s.map.nearest(at);
        o.dest = new Order.Stop(at, near.name, near.address);
        o.status = 106;
        o.arrived = s.now();
        return null;
    }

    // ---- the vehicle ----

    private Object locateCmd(Req r) throws Fail {
        Order o = current(r);
        String action = r.need("action");
        switch (action) {
            case "horn":
                if (o.status != 103 && o.status != 104) break;
                o.horns++;
                s.log("vehicle " + o.vehicle.id + " honks (" + o.horns + ")");
                return null;
            case "pullover":
                if (o.status != 105 || o.pullingOver) break;
                o.pullover(s.now());
                return null;
            case "routing":
            case "normally_resume":
            case "mrc_resume":
                if (o.status != 105 || !o.pullingOver) break;
                o.resume();
                return null;
            case "vehicleAutoFindParkingSpace":
            case "vehicleAutoParkingFinish":
                if (o.status != 105 && o.status != 106) break;
                s.log("vehicle " + o.vehicle.id + ": " + action);
                return null;
            default:
        }
        throw new Fail(10004, "command not possible now", "当前无法执行该操作");
    }

    /** A walk along the streets from the rider to the pick-up point. */
    private Object walkNav(Req r) throws Fail {
        Order o = current(r);
        if (o.status == 105 || o.status == 106) throw new Fail(10004, "already on board", "已上车");
        Pt from = new Pt(r.num("lat"), r.num("lon")), corner = new Pt(from.lat, o.origin.pt.lon);
        List<Object> steps = new ArrayList<>();
        for (Pt[] leg : new Pt[][]{{from, corner}, {corner, o.origin.pt}}) {
            long m = Math.round(MapData.dist(leg[0], leg[1]));
            if (m == 0) continue;
            int dir = (int) Math.round(MapData.heading(leg[0], leg[1]) / 90) % 4;
            String text = r.en ? "Walk " + new String[]{"north", "east", "south", "west"}[dir] + " " + m + " m"
                    : "向" + "北东南西".charAt(dir) + "步行" + m + "米";
            steps.add(obj("instruction", text, "polyline", List.of(leg[0], leg[1])));
        }
        long total = Math.round(MapData.dist(from, corner) + MapData.dist(corner, o.origin.pt));
        return obj("distance", String.valueOf(total), "steps", steps);
    }

    /** The vehicle's camera pictures (1 left, 2 front, 3 right) while the rider looks for it. */
    private Object surroundingImgs(Req r) throws Fail {
        Order o = current(r);
        if (o.status != 103 && o.status != 104) throw new Fail(40012, "pictures unavailable", "图片不可用");
        List<Object> images = new ArrayList<>();
        for (int camera = 1; camera <= 3; camera++)
            images.add(obj("camera_position", camera, "uri", r.base() + "/files/camera/" + o.vehicle.id + "/" + camera + ".png"));
        return obj("images", images);
    }

    private Object doorOpen(Req r) throws Fail {
        Order o = current(r);
        if (o.status != 104) throw new Fail(60001, "the door may not be opened now", "当前不可开门");
        if (!o.vehicle.id.equals(r.need("vehicle_id"))) throw new Fail(40009, "not your vehicle", "车辆与订单不符");
        if (MapData.dist(o.pos(), new Pt(r.num("lat"), r.num("lon"))) > 30) throw new Fail(60002, "too far from the vehicle", "距离车辆过远，无法开门");
        openDoor(o);
        return null;
    }

    private void openDoor(Order o) {
        if (o.identity) return;
        o.identity = true;
        o.identityAt = s.now();
        s.log("vehicle " + o.vehicle.id + " opens its door for " + o.user.phone);
    }

    /** 10401 identity not checked, 10402 checked (go once the door is closed), 10403 go pressed. */
    private Object pickupStatus(Req r) throws Fail {
        Order o = current(r);
        if (o.status != 104) throw new Fail(40011, "the vehicle has not arrived", "车辆尚未到达");
        return obj("door_closed", doorClosed(o), "status", o.readyAt > 0 ? 10403 : o.identity ? 10402 : 10401);
    }

    private boolean doorClosed(Order o) {
        return !o.identity || s.now() >= o.identityAt + s.fleet.timing.boarding_s * 1000;
    }

    /** The vehicle id scanned from the QR code on the vehicle. */
    private Object identityCheck(Req r) throws Fail {
        Order o = current(r);
        if (o.status != 104) throw new Fail(40011, "the vehicle has not arrived", "车辆尚未到达");
        String id = r.str("vehicle_id");
        if (id == null) id = r.anyString();
        if (!o.vehicle.id.equals(id)) throw new Fail(40009, "not your vehicle", "车辆与订单不符");
        openDoor(o);
        return true;
    }

    private Object readyToGo(Req r) throws Fail {
        Order o = current(r);
        if (o.status != 104 || !o.identity) throw new Fail(40011, "identity not checked", "尚未验证身份");
        if (!doorClosed(o)) throw new Fail(40010, "the door is open", "车门未关闭");
        if (o.readyAt == 0) o.readyAt = s.now();
        return null;
    }

    // ---- changes ----

    private void checkPickup(Order o, Order.Stop to) throws Fail {
        if (o.status != 101 && o.status != 103 || o.pickupChanges >= s.fleet.limits.pickup_changes)
            throw new Fail(41002, "the pick-up can no longer be changed", "当前不可修改上车点");
        if (!s.map.inArea(to.pt)) throw new Fail(10014, "outside the operation area", "超出运营范围");
        if (MapData.dist(o.origin.pt, to.pt) > s.fleet.limits.pickup_change_m) throw new Fail(41001, "new pick-up too far", "新上车点距离过远");
    }

    private void changePickup(Order o, Order.Stop to) {
        o.origin = to;
        o.pickupChanges++;
        if (o.status == 103) o.startLeg(o.pos(), to.pt);
        s.log("order " + o.orderId + " picks up at " + to.name + " now");
    }

    private Object patchPickup(Req r) throws Fail {
        Order o = own(r, r.need("order_id"));
        Order.Stop to = stop(r, new String[]{"slat"}, new String[]{"slon"}, new String[]{"sname"}, new String[]{"saddress"});
        checkPickup(o, to);
        changePickup(o, to);
        return null;
    }

    private Object estimatePickup(Req r, String lat, String lon, String name, String address) throws Fail {
        Order o = own(r, r.need("order_id"));
        Order.Stop to = stop(r, new String[]{lat}, new String[]{lon}, new String[]{name}, new String[]{address});
        checkPickup(o, to);
        return obj("estimate_id", estimate("pickup", o.user, o.orderId, o.origin, to).id);
    }

    private Object confirmPickup(Req r) throws Fail {
        Order o = own(r, r.need("order_id"));
        Estimate e = estimate(r, "pickup", o);
        checkPickup(o, e.to);
        estimates.remove(e.id);
        changePickup(o, e.to);
        return null;
    }

    private void checkDropoff(Order o, Order.Stop to) throws Fail {
        if (o.status != 105 && !(o.status == 106 && !o.confirmed) || o.dropoffChanges >= s.fleet.limits.dropoff_changes)
            throw new Fail(41002, "the destination can no longer be changed", "当前不可修改目的地");
        if (!s.map.inArea(to.pt)) throw new Fail(10014, "outside the operation area", "超出运营范围");
    }

    private Object estimateDropoff(Req r) throws Fail {
        Order o = own(r, r.need("order_id"));
        Order.Stop to = stop(r, new String[]{"lat"}, new String[]{"lon"}, new String[]{"name"}, new String[]{"address"});
        checkDropoff(o, to);
        Estimate e = estimate("dropoff", o.user, o.orderId, new Order.Stop(o.pos(), "", ""), to);
        return obj("estimate_id", e.id, "distance", Math.round(e.metres), "estimate_time", e.seconds, "estimate_route_path", e.path);
    }

    /** The vehicle drives on to the new destination; route_version tells the app the change went through. */
    private Object confirmDropoff(Req r) throws Fail {
        Order o = own(r, r.need("order_id"));
        Estimate e = estimate(r, "dropoff", o);
        checkDropoff(o, e.to);
        estimates.remove(e.id);
        o.dest = e.to;
        o.dropoffChanges++;
        o.routeVersion++;
        o.changeStatus = 1;
        if (o.status == 106) {
            o.status = 105;
            o.confirmed = true;
            o.arrived = 0;
        }
        o.pullingOver = o.parked = false;
        o.startLeg(o.pos(), o.dest.pt);
        s.log("order " + o.orderId + " now drives to " + o.dest.name);
        return null;
    }
}
