// Stand-in for the fleet backend (map part): the cities, operation area, pick-up lanes, parking
// spaces, POIs and street routes that the real backend serves, laid out around a configurable
// centre from the data file map.json. Routes follow a street grid (east-west, then north-south).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MapData {
    static final double M_PER_DEG = 111320;

    /** A point; Gson writes it as {"lat":..,"lon":..}, the shape of the app's Lane. */
    static final class Pt {
        final double lat, lon;

        Pt(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class City {
        String city_code, name_cn, name_en, country;
    }

    /** A named place of map.json, given in metres east and north of the centre. */
    static final class Place {
        String name, name_en, address, type;
        double east, north, curb;
        int parking, level;
        transient Pt pos;
        transient List<Pt> lane;
        transient String id;
    }

    Pt centre;
    double area_radius_m;
    List<City> cities;
    List<Place> places;

    /** Lays the places out around the centre; lat,lon in {@code centre} overrides the file's. */
    void init(String centreSetting) {
        if (centreSetting != null) {
            String[] p = centreSetting.split(",");
            centre = new Pt(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
        }
        for (int i = 0; i < places.size(); i++) {
            Place p = places.get(i);
            p.id = "P" + (i + 1);
            p.pos = offset(centre, p.east, p.north);
            p.lane = new ArrayList<>();
            // a curb of 80 m through the place along its heading, one point every 10 m
            for (int k = -4; k <= 4; k++) p.lane.add(move(p.pos, p.curb, k * 10));
        }
    }

    City city() {
        return cities.get(0);
    }

    City city(String code) {
        for (City c : cities) if (c.city_code.equals(code)) return c;
        return null;
    }

    // ---- geometry ----

    static Pt offset(Pt from, double east, double north) {
        return new Pt(from.lat + north / M_PER_DEG,
                from.lon + east / (M_PER_DEG * Math.cos(Math.toRadians(from.lat))));
    }

    static Pt move(Pt from, double headingDeg, double metres) {
        double h = Math.toRadians(headingDeg);
        return offset(from, Math.sin(h) * metres, Math.cos(h) * metres);
    }

    static double dist(Pt a, Pt b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Compass heading from a to b, 0 = north, 90 = east. */
    static double heading(Pt a, Pt b) {
        double east = (b.lon - a.lon) * M_PER_DEG * Math.cos(Math.toRadians(a.lat));
        double north = (b.lat - a.lat) * M_PER_DEG;
        return (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
    }

    boolean inArea(Pt p) {
        return dist(centre, p) <= area_radius_m;
    }

    /** The street route from a to b: along a's latitude to b's longitude, then north or south, one point every 20 m. */
    static List<Pt> route(Pt a, Pt b) {
        List<Pt> path = new ArrayList<>();
        path.add(a);
        Pt corner = new Pt(a.lat, b.lon);
        for (Pt[] leg : new Pt[][]{{a, corner}, {corner, b}}) {
            double d = dist(leg[0], leg[1]);
            int n = (int) Math.ceil(d / 20);
            for (int i = 1; i <= n; i++) {
                double f = (double) i / n;
                path.add(new Pt(leg[0].lat + (leg[1].lat - leg[0].lat) * f, leg[0].lon + (leg[1].lon - leg[0].lon) * f));
            }
        }
        return path;
    }

    static double length(List<Pt> path) {
        double d = 0;
        for (int i = 1; i < path.size(); i++) d += dist(path.get(i - 1), path.get(i));
        return d;
    }

    /** The point {@code metres} along the path (its end once the path is driven). */
    static Pt along(List<Pt> path, double metres) {
        for (int i = 1; i < path.size(); i++) {
            double d = dist(path.get(i - 1), path.get(i));
            if (metres <= d && d > 0) {
                Pt a = path.get(i - 1), b = path.get(i);
                double f = metres / d;
                return new Pt(a.lat + (b.lat - a.lat) * f, a.lon + (b.lon - a.lon) * f);
            }
            metres -= d;
        }
        return path.get(path.size() - 1);
    }

    /** The part of the path not yet driven: the current point, then the points still ahead. */
    static List<Pt> rest(List<Pt> path, double metres) {
        List<Pt> out = new ArrayList<>();
        out.add(along(path, metres));
        double d = 0;
        for (int i = 1; i < path.size(); i++) {
            d += dist(path.get(i - 1), path.get(i));
            if (d > metres) out.add(path.get(i));
        }
        return out;
    }

    static double headingAt(List<Pt> path, double metres) {
        List<Pt> r = rest(path, metres);
        if (r.size() > 1) return heading(r.get(0), r.get(1));
        return path.size() > 1 ? heading(path.get(path.size() - 2), path.get(path.size() - 1)) : 0;
    }

    // ---- places ----

    Place nearest(Pt p) {
        return places.stream().min(Comparator.comparingDouble(pl -> dist(pl.pos, p))).orElseThrow();
    }

    static Pt nearestOf(List<Pt> pts, Pt p) {
        return pts.stream().min(Comparator.comparingDouble(q -> dist(q, p))).orElseThrow();
    }

    Map<String, Object> cityList(String country) {
        List<Object> list = new ArrayList<>();
        for (City c : cities)
            if (c.country.equalsIgnoreCase(country)) list.add(FleetServer.obj("city_code", c.city_code, "name_cn", c.name_cn, "name_en", c.name_en));
        return FleetServer.obj("city_list", list);
    }

    Map<String, Object> operationArea(String region) throws FleetServer.Fail {
        if (city(region) == null) throw new FleetServer.Fail(10012, "city not served", "不支持的城市");
        List<Pt> ring = new ArrayList<>();
        for (int i = 0; i <= 32; i++) ring.add(move(centre, i * 360.0 / 32, area_radius_m));
        return FleetServer.obj("boundary", List.of(ring), "region", region);
    }

    Map<String, Object> operationLane(Pt p, double radius) {
        List<Object> list = new ArrayList<>();
        for (Place pl : places) {
            if (dist(nearestOf(pl.lane, p), p) > radius) continue;
            List<String> names = new ArrayList<>();
            for (Pt ignored : pl.lane) names.add(pl.name);
            list.add(FleetServer.obj("address", pl.address, "lane", pl.lane, "name", pl.name,
                    "segment_coordinates", List.of(pl.lane.get(0), pl.lane.get(pl.lane.size() - 1)), "segment_names", names));
        }
        return FleetServer.obj("operation_lane_collection", list);
    }

    /** A lot beside the place (25 m off the curb) holding {@code parking} spaces of 2.5 x 5 m in a row. */
    Map<String, Object> operationParking(Pt p, double radius) {
        List<Object> lots = new ArrayList<>(), spaces = new ArrayList<>();
        for (Place pl : places) {
            if (pl.parking <= 0 || dist(pl.pos, p) > radius + 50) continue;
            Pt base = move(pl.pos, pl.curb + 90, 25);
            double half = pl.parking * 3 / 2.0 + 2;
            lots.add(FleetServer.obj("lane", rect(base, pl.curb, half, 6), "level_id", pl.level));
            for (int n = 0; n < pl.parking; n++) {
                Pt c = move(base, pl.curb, -half + 3.5 + n * 3);
                spaces.add(FleetServer.obj("id", pl.id + "-" + (n + 1), "lane", rect(c, pl.curb, 1.25, 2.5), "level_id", pl.level));
            }
        }
        return FleetServer.obj("parking_lot", lots, "parking_space", spaces);
    }

    private static List<Pt> rect(Pt c, double heading, double halfAlong, double halfAcross) {
        List<Pt> r = new ArrayList<>();
        for (double[] k : new double[][]{{-1, -1}, {1, -1}, {1, 1}, {-1, 1}, {-1, -1}})
            r.add(move(move(c, heading, k[0] * halfAlong), heading + 90, k[1] * halfAcross));
        return r;
    }

    /** Places whose name, English name or address holds the keywords, nearest first when a position is given. */
    Map<String, Object> poiSearch(String keywords, String region, Pt near) throws FleetServer.Fail {
        City c = region == null || region.isEmpty() ? city() : city(region);
        if (c == null) throw new FleetServer.Fail(10012, "city not served", "不支持的城市");
        String k = keywords == null ? "" : keywords.trim().toLowerCase(Locale.ROOT);
        List<Place> hits = new ArrayList<>();
        for (Place pl : places)
            if ((pl.name + "\n" + pl.name_en + "\n" + pl.address).toLowerCase(Locale.ROOT).contains(k)) hits.add(pl);
        if (near != null) hits.sort(Comparator.comparingDouble(pl -> dist(pl.pos, near)));
        List<Object> pois = new ArrayList<>();
        for (Place pl : hits)
            pois.add(FleetServer.obj("name", pl.name, "address", pl.address, "lat", pl.pos.lat, "lon", pl.pos.lon,
                    "source", "poi", "citycode", c.city_code, "type", pl.type, "inOperationArea", inArea(pl.pos),
                    "geoDistance", near == null ? null : Math.round(dist(pl.pos, near))));
        return FleetServer.obj("count", pois.size(), "pois", pois);
    }

    /** The city of the point (served only within twice the area) and the nearest named place. */
    Map<String, Object> regeo(Pt p) throws FleetServer.Fail {
        if (dist(centre, p) > 2 * area_radius_m) throw new FleetServer.Fail(10012, "city not served", "不支持的城市");
        Place pl = nearest(p);
        return FleetServer.obj("city_code", city().city_code, "name", pl.name, "address", pl.address,
                "distance", Math.round(dist(pl.pos, p)));
    }

    /** The nearest curb points of the places within 1 km, nearest first, at most three. */
    List<Object> recommendedPickup(Pt p, String region) throws FleetServer.Fail {
        if (city(region) == null) throw new FleetServer.Fail(10012, "city not served", "不支持的城市");
        List<Object> out = new ArrayList<>();
        places.stream().filter(pl -> dist(nearestOf(pl.lane, p), p) <= 1000)
                .sorted(Comparator.comparingDouble(pl -> dist(nearestOf(pl.lane, p), p))).limit(3)
                .forEach(pl -> {
                    Pt q = nearestOf(pl.lane, p);
                    out.add(FleetServer.obj("address", pl.address, "lat", q.lat, "lon", q.lon, "name", pl.name, "type", "pickup"));
                });
        return out;
    }

    List<Object> recommendedDropoff(String region) throws FleetServer.Fail {
        if (city(region) == null) throw new FleetServer.Fail(10012, "city not served", "不支持的城市");
        List<Object> out = new ArrayList<>();
        for (Place pl : places)
            out.add(FleetServer.obj("address", pl.address, "lat", pl.pos.lat, "lon", pl.pos.lon, "name", pl.name, "type", pl.type));
        return out;
    }
}
