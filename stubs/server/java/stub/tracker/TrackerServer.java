// Stand-in for the tracker server (maps/datamanager.php) that SyleVanApiClient posts to, for tests
// and the start command. Every answer is computed from the data file (see tracker-data.xml).
package stub.tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads the whole data file once in the constructor, then answers each POST on a pool thread from
 * that in-memory data. Nothing is written back, so the lists and trackers are only read after
 * construction and the pool threads can share them. Point times are offsets from the start
 * instant, and each request measures them against its own now.
 */
public class TrackerServer {

    /**
     * HttpServer matches contexts by path prefix, so requests to longer paths under this one also
     * reach handle.
     */
    private static final String PATH = "/maps/datamanager.php";
    /**
     * Used both to read the from and to times in requests and to write dates in answers, always in
     * the system time zone and to the second.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Each of these starts at "0" for a tracker's first point, so a first point that omits sat
     * reports sat="0"; t is not among them, so a first point without t makes the constructor
     * throw.
     */
    private static final String[] POINT_KEYS = {"lat", "lon", "speed", "vector", "sat", "gsm", "power",
            "voltage", "logch1", "fuel", "qf1"};
    private static final long MINUTE = 60000L;
    /**
     * A tracker counts as online (status 1) when its latest known point is at most 600000 ms old.
     */
    private static final long ONLINE_MS = 10 * MINUTE;

    /** One point with its attribute texts as given in the data file. */
    private record Point(long time, double lat, double lon, int speed, Map<String, String> attributes) {
    }

    /**
     * The attributes of one tracker element, and its p points sorted by time.
     */
    private record Tracker(Map<String, String> attributes, List<Point> points) {
    }

    /**
     * Attribute maps of every element with that tag anywhere in the data file, in document order.
     */
    private final List<Map<String, String>> firms;
    private final List<Map<String, String>> users;
    private final List<Map<String, String>> groups;
    private final List<Tracker> trackers = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private TrackerServer(Path dataFile, int port) throws Exception {
        // Now, to the second, so point times print and compare exactly
        long start = Instant.now().getEpochSecond() * 1000;
        // The file is parsed only here, so later edits to it are not seen until a new server is
        // started.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile.toFile());
        firms = attrsOf(doc.getElementsByTagName("firm"));
        users = attrsOf(doc.getElementsByTagName("user"));
        groups = attrsOf(doc.getElementsByTagName("group"));
        NodeList trackerNodes = doc.getElementsByTagName("tracker");
        for (int i = 0; i < trackerNodes.getLength(); i++) {
            Element e = (Element) trackerNodes.item(i);
            List<Point> points = new ArrayList<>();
            Map<String, String> prev = new HashMap<>();
            for (String key : POINT_KEYS) {
                prev.put(key, "0");
            }
            for (Map<String, String> p : attrsOf(e.getElementsByTagName("p"))) {
                // An omitted attribute repeats the previous point's value
                Map<String, String> a = new HashMap<>(prev);
                a.putAll(p);
                prev = a;
                // t is in minutes from start: t="-30" puts a point half an hour before the server
                // started, and t="5" is hidden from every answer until five minutes after start,
                // since all actions ignore points later than now.
                long time = start + Long.parseLong(a.get("t")) * MINUTE;
                points.add(new Point(time, Double.parseDouble(a.get("lat")), Double.parseDouble(a.get("lon")),
                        Integer.parseInt(a.get("speed")), a));
            }
            // Sorting comes after the fill-in above, so omitted values repeat from the previous
            // point in file order, not in time order.
            points.sort(Comparator.comparingLong(Point::time));
            trackers.add(new Tracker(attrs(e), points));
        }
        // Daemon threads do not keep the JVM alive on their own, which is why main joins its own
        // thread.
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "tracker-stub");
            t.setDaemon(true);
            return t;
        });
        // Bound to loopback only; port 0 lets the system pick a free port, which url then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static TrackerServer start(Path dataFile, int port) throws Exception {
        return new TrackerServer(dataFile, port);
    }

    /**
     * Reads the bound port back from the server, so the URL is right even when start was given
     * port 0.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /**
     * Stops at once without waiting for open exchanges, then interrupts any handler threads still
     * running.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: TrackerServer dataFile [port]");
            System.exit(2);
        }
        // Without a port argument the server takes a free port, and the printed URL tells callers
        // which one.
        TrackerServer s = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(s.url());
        // Server threads are daemons, so keep the JVM alive here
        Thread.currentThread().join();
    }

    // region http

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = null;
        // Requests other than POST keep 405 and get no body.
        int code = 405;
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                // Set before answer runs, so an unknown action (a null answer) ends as 500 with no
                // body.
                code = 500;
                String xml = answer(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                if (xml != null) {
                    body = xml.getBytes(StandardCharsets.UTF_8);
                    code = 200;
                }
            }
        } catch (RuntimeException e) {
            // Bad params (wrong count, not a number, not a date)
            body = null;
            code = 500;
        }
        if (body == null) {
            // A length of -1 tells HttpServer that no body follows.
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        // Splits on & and decodes each side with URLDecoder, so + becomes a space. Pairs with no =
        // or an empty name are dropped, and a repeated name keeps its last value: "a=1&b&a=2"
        // gives {a=2}.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The XML answer, or null for an unknown action (answered with HTTP 500). */
    private String answer(Map<String, String> form) {
        // Only action=call_mysql_proc with rettype=xml and both name and params present is served;
        // name picks the action and params holds its comma-separated arguments.
        String name = form.get("name");
        String params = form.get("params");
        if (!"call_mysql_proc".equals(form.get("action")) || !"xml".equals(form.get("rettype"))
                || name == null || params == null) {
            return null;
        }
        List<String> p = new ArrayList<>();
        // The -1 limit keeps trailing empty pieces, so "5," gives two params and fails the count
        // check. Commas are split before quotes are read, so a quoted argument such as 'a,b'
        // breaks into 'a and b' and fails as a syntax error.
        for (String s : params.split(",", -1)) {
            p.add(literal(s.trim()));
        }
        // One now per request, so the online status and every period filter in an answer use the
        // same instant.
        long now = System.currentTimeMillis();
        List<Map<String, String>> rows;
        // Each case checks the exact argument count through arg; get_track, for example, needs
        // three: tracker id, from time and to time, with times as yyyy-MM-dd HH:mm:ss.
        switch (name) {
            case "user_login":
                rows = login(arg(p, 2, 0), arg(p, 2, 1));
                break;
            case "imei_get_by_user":
                rows = trackersOfUser(id(arg(p, 1, 0)), now, true);
                break;
            case "get_current_2":
                rows = trackersOfUser(id(arg(p, 1, 0)), now, false);
                break;
            case "tr_groups_get_by_firm":
                rows = select(groups, "firm", id(arg(p, 1, 0)), "id", "name");
                break;
            case "firms_under_me":
                rows = select(firms, "parent", id(arg(p, 1, 0)), "id", "name");
                break;
            case "users_under_me":
                rows = usersOfFirm(id(arg(p, 1, 0)));
                break;
            case "get_track":
                rows = track(tracker(id(arg(p, 3, 0))), time(arg(p, 3, 1)), time(arg(p, 3, 2)), now);
                break;
            case "get_park":
                rows = park(tracker(id(arg(p, 3, 0))), time(arg(p, 3, 1)), time(arg(p, 3, 2)), now);
                break;
            case "report_zvit":
                // report_zvit takes a fourth argument, the speed limit, in the same units as the
                // points' speed values.
                rows = report(tracker(id(arg(p, 4, 0))), time(arg(p, 4, 1)), time(arg(p, 4, 2)),
                        Integer.parseInt(arg(p, 4, 3)), now);
                break;
            default:
                return null;
        }
        // Each row becomes one empty row element whose attributes follow the row map's order; a
        // null value is written as an empty attribute.
        StringBuilder sb = new StringBuilder("<rows>");
        for (Map<String, String> row : rows) {
            sb.append("<row");
            row.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(escape(v == null ? "" : v)).append('"'));
            sb.append("/>");
        }
        return sb.append("</rows>").toString();
    }

    private static String arg(List<String> p, int count, int index) {
        // A wrong count throws, and handle answers that with 500.
        if (p.size() != count) {
            throw new IllegalArgumentException("expected " + count + " params");
        }
        return p.get(index);
    }

    /**
     * The value of one parameter: a number, or an SQL string literal, where '' stands for ' and a
     * backslash for the character after it. A lone quote inside is a syntax error.
     */
    private static String literal(String s) {
        // A lone quote has length 1 and is read as unquoted, so the loop below throws on it.
        boolean quoted = s.length() > 1 && s.startsWith("'") && s.endsWith("'");
        String text = quoted ? s.substring(1, s.length() - 1) : s;
        StringBuilder value = new StringBuilder();
        // Example: 'O''Brien' gives O'Brien, since the first of the paired quotes is appended and
        // the second skipped, and 'a\'b' gives a'b. Unquoted text keeps backslashes as they are,
        // and a trailing backslash in a quoted value is kept as itself.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && quoted && i + 1 < text.length()) {
                c = text.charAt(++i);
            } else if (c == '\'') {
                if (!quoted || i + 1 == text.length() || text.charAt(++i) != '\'') {
                    throw new IllegalArgumentException("syntax error in " + s);
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    /** A numeric id in the data file's text form ("05" becomes "5"). */
    private static String id(String s) {
        // Non-numeric text throws and the request gets 500. Comparisons use this normalised form,
        // so an id written as "05" in the data file never matches.
        return String.valueOf(Integer.parseInt(s));
    }

    private static long time(String s) {
        // Only the exact pattern parses, so a time without seconds fails and the request gets 500;
        // the time is read in the server's system time zone.
        return LocalDateTime.parse(s, DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String date(long time) {
        // Drops milliseconds, which loses nothing because point times are whole seconds from
        // start.
        return DATE.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()));
    }

    private static String escape(String s) {
        // & is replaced first so that the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    // endregion

    // region actions

    private List<Map<String, String>> login(String login, String password) {
        List<Map<String, String>> rows = new ArrayList<>();
        // One row per user whose login and password both match, so no match gives an empty rows
        // element. Every user element needs login and password attributes, or this throws and the
        // request gets 500.
        for (Map<String, String> u : users) {
            if (u.get("login").equals(login) && u.get("password").equals(password)) {
                // A user whose firm is not in the data file gets an empty title.
                Map<String, String> firm = find(firms, u.get("firm"));
                rows.add(row("user_id", u.get("id"), "firm_id", u.get("firm"), "login", u.get("login"),
                        "title", firm == null ? "" : firm.get("name"), "name", u.get("name"),
                        "debtor", flag(u, "debtor"), "is_dealer", flag(u, "dealer")));
            }
        }
        return rows;
    }

    /** imei_get_by_user (full) or get_current_2 (positions only) for the trackers of the user's firm. */
    private List<Map<String, String>> trackersOfUser(String userId, long now, boolean full) {
        List<Map<String, String>> rows = new ArrayList<>();
        // An unknown user id gives no rows rather than an error.
        Map<String, String> user = find(users, userId);
        if (user == null) {
            return rows;
        }
        for (Tracker t : trackers) {
            // Trackers are matched to the user through the firm attribute; a tracker element
            // without one makes this throw.
            if (!t.attributes().get("firm").equals(user.get("firm"))) {
                continue;
            }
            // Points are sorted, so the last one at or before now that the loop sees is the latest
            // known point.
            Point last = null;
            for (Point pt : t.points()) {
                if (pt.time() <= now) {
                    last = pt;
                }
            }
            Map<String, String> row;
            if (full) {
                Map<String, String> a = t.attributes();
                row = row("visible", "1", "id", a.get("id"), "imei", a.get("imei"), "owner", a.get("owner"),
                        "driver", a.get("driver"), "type", a.get("type"), "group_id", a.get("group"),
                        "color", a.get("color"), "tracker_type", a.get("tracker_type"), "engine", a.get("engine"),
                        "maxspeed", a.get("maxspeed"), "stoptime", a.get("stoptime"),
                        "fuelcontrol", a.get("fuelcontrol"));
                // In full mode a tracker with no point yet is still listed, with status 0 and no
                // position fields; in position mode it is left out.
                if (last == null) {
                    row.put("status", "0");
                    rows.add(row);
                    continue;
                }
            } else if (last == null) {
                continue;
            } else {
                row = row("id", t.attributes().get("id"), "lat", last.attributes().get("lat"),
                        "lon", last.attributes().get("lon"));
            }
            // Example: a point at t="-5" is five minutes old at start, so status is 1; once the
            // server has run six more minutes it is eleven minutes old and status is 0.
            row.put("status", now - last.time() <= ONLINE_MS ? "1" : "0");
            row.put("date", date(last.time()));
            for (String key : new String[] {"logch1", "speed", "vector", "sat", "gsm", "power", "voltage"}) {
                row.put(key, last.attributes().get(key));
            }
            // The point's fuel attribute is reported as ainf1.
            row.put("ainf1", last.attributes().get("fuel"));
            row.put("qf1", last.attributes().get("qf1"));
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, String>> usersOfFirm(String firmId) {
        List<Map<String, String>> rows = new ArrayList<>();
        // A firm id not in the data file still lists that firm's users, with an empty firm_name.
        Map<String, String> firm = find(firms, firmId);
        for (Map<String, String> u : users) {
            if (u.get("firm").equals(firmId)) {
                rows.add(row("id", u.get("id"), "name", u.get("name"), "firm_name", firm == null ? "" : firm.get("name"),
                        "firm_id", firmId, "login", u.get("login"), "is_manager", flag(u, "manager"),
                        "is_writer", flag(u, "writer")));
            }
        }
        return rows;
    }

    private List<Map<String, String>> track(Tracker t, long from, long to, long now) {
        List<Map<String, String>> rows = new ArrayList<>();
        // An unknown tracker id gives a null t, which period turns into no points and so no rows.
        List<Point> pts = period(t, from, to, now);
        double[] odo = odometer(pts);
        for (int i = 0; i < pts.size(); i++) {
            Map<String, String> a = pts.get(i).attributes();
            // Locale.ROOT keeps a decimal point whatever the default locale; odometr counts metres
            // from the first point of the period, not from the tracker's first point.
            rows.add(row("odometr", String.format(Locale.ROOT, "%.1f", odo[i]), "lat", a.get("lat"),
                    "lon", a.get("lon"), "date", date(pts.get(i).time()), "speed", a.get("speed"), "sat", a.get("sat"),
                    "gsm", a.get("gsm"), "power", a.get("power"), "vector", a.get("vector"), "ainf1", a.get("fuel"),
                    "qf1", a.get("qf1"), "voltage", a.get("voltage")));
        }
        return rows;
    }

    private List<Map<String, String>> park(Tracker t, long from, long to, long now) {
        List<Map<String, String>> rows = new ArrayList<>();
        // The check is needed here, unlike in track, because stops reads the tracker's stoptime.
        if (t == null) {
            return rows;
        }
        List<Point> pts = period(t, from, to, now);
        double[] odo = odometer(pts);
        for (int[] s : stops(t, pts)) {
            Point b = pts.get(s[0]);
            Point e = pts.get(s[1]);
            // The odometer at the stop's first point, cut to whole metres; minutes runs from the
            // first to the last zero-speed point, truncated, so zeros at t=10 and t=25 give 15.
            rows.add(row("odometr", String.valueOf((long) odo[s[0]]), "lat", b.attributes().get("lat"),
                    "lon", b.attributes().get("lon"),
                    "minutes", String.valueOf((e.time() - b.time()) / MINUTE), "dtb", date(b.time()),
                    "dte", date(e.time())));
        }
        return rows;
    }

    private List<Map<String, String>> report(Tracker t, long from, long to, int maxSpeed, long now) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (t == null) {
            return rows;
        }
        List<Point> pts = period(t, from, to, now);
        int n = pts.size();
        // Minutes from the first to the last point in the period; one point or none gives 0.
        long total = n == 0 ? 0 : (pts.get(n - 1).time() - pts.get(0).time()) / MINUTE;
        long traffic = 0, limitTime = 0, stopMinutes = 0;
        int maxSp = 0, limitRuns = 0;
        for (int i = 0; i < n; i++) {
            int sp = pts.get(i).speed();
            maxSp = Math.max(maxSp, sp);
            // Counts entries into over-limit runs, not points: with a limit of 90, speeds 50, 100,
            // 110, 40, 95 give 2.
            if (sp > maxSpeed && (i == 0 || pts.get(i - 1).speed() <= maxSpeed)) {
                limitRuns++;
            }
            if (i + 1 < n) {
                long seg = (pts.get(i + 1).time() - pts.get(i).time()) / MINUTE;
                // A segment counts as moving time when either end has nonzero speed, so the
                // segments into and out of a stop are included.
                if (sp != 0 || pts.get(i + 1).speed() != 0) {
                    traffic += seg;
                }
                // A segment counts toward limit_time when its starting point is over the limit.
                if (sp > maxSpeed) {
                    limitTime += seg;
                }
            }
        }
        List<int[]> stops = stops(t, pts);
        for (int[] s : stops) {
            stopMinutes += (pts.get(s[1]).time() - pts.get(s[0]).time()) / MINUTE;
        }
        double[] odo = odometer(pts);
        // Distance is the odometer at the last point, cut to whole metres.
        long distance = n == 0 ? 0 : (long) odo[n - 1];
        // Metres per minute times 0.06 gives km/h: 12000 m over 20 traffic minutes gives 36.
        // average_speed_w_stop divides by total minutes instead, so stops lower it.
        rows.add(row("total_time", String.valueOf(total), "traffic_time", String.valueOf(traffic),
                "total_distance", String.valueOf(distance),
                "average_speed", String.valueOf(traffic == 0 ? 0 : Math.round(distance * 0.06 / traffic)),
                "average_speed_w_stop", String.valueOf(total == 0 ? 0 : Math.round(distance * 0.06 / total)),
                "stop_minutes", String.valueOf(stopMinutes), "stop_count", String.valueOf(stops.size()),
                "max_speed", String.valueOf(maxSp), "limit_speed", String.valueOf(limitRuns),
                "limit_time", String.valueOf(limitTime)));
        return rows;
    }

    // endregion

    // region track maths

    private Tracker tracker(String id) {
        // The first tracker with that id wins; every tracker element needs an id attribute, or
        // this throws.
        for (Tracker t : trackers) {
            if (t.attributes().get("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The known points (at or before now) with from <= time <= to, in time order. */
    private static List<Point> period(Tracker t, long from, long to, long now) {
        List<Point> pts = new ArrayList<>();
        if (t != null) {
            for (Point pt : t.points()) {
                // Both ends are inclusive, and the now bound hides points whose t still lies in
                // the future; the loop keeps the sorted order of t.points().
                if (pt.time() >= from && pt.time() <= to && pt.time() <= now) {
                    pts.add(pt);
                }
            }
        }
        return pts;
    }

    /** Metres along the track from the first point. */
    private static double[] odometer(List<Point> pts) {
        double[] odo = new double[pts.size()];
        // The haversine formula on a sphere of radius 6371000 m, with odo[0] left at 0. Example: a
        // step of 0.01 degrees of latitude adds about 1112 m.
        for (int i = 1; i < pts.size(); i++) {
            Point a = pts.get(i - 1);
            Point b = pts.get(i);
            double dLat = Math.toRadians(b.lat() - a.lat());
            double dLon = Math.toRadians(b.lon() - a.lon());
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat()))
                    * Math.cos(Math.toRadians(b.lat())) * Math.pow(Math.sin(dLon / 2), 2);
            odo[i] = odo[i - 1] + 2 * 6371000.0 * Math.asin(Math.sqrt(h));
        }
        return odo;
    }

    /** Maximal runs of speed 0 lasting at least the tracker's stoptime, as {first, last} indexes. */
    private static List<int[]> stops(Tracker t, List<Point> pts) {
        List<int[]> stops = new ArrayList<>();
        // stoptime is read as minutes; a tracker without it throws here and the request gets 500.
        long stopMs = Long.parseLong(t.attributes().get("stoptime")) * MINUTE;
        int i = 0;
        while (i < pts.size()) {
            if (pts.get(i).speed() != 0) {
                i++;
                continue;
            }
            int j = i;
            while (j + 1 < pts.size() && pts.get(j + 1).speed() == 0) {
                j++;
            }
            // A stop lasts from the first to the last zero-speed point of the run, not to the next
            // moving point. With stoptime 5, zeros at t=10, 12 and 16 make a 6-minute stop, and a
            // single zero point counts only when stoptime is 0 or less. A run cut off by the
            // period's end is measured only up to its last point inside the period.
            if (pts.get(j).time() - pts.get(i).time() >= stopMs) {
                stops.add(new int[] {i, j});
            }
            // Moves past the whole run, so each run of zeros is reported at most once.
            i = j + 1;
        }
        return stops;
    }

    // endregion

    // region data helpers

    private static List<Map<String, String>> attrsOf(NodeList nodes) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(attrs((Element) nodes.item(i)));
        }
        return list;
    }

    private static Map<String, String> attrs(Element e) {
        // Every attribute of the element, as name to value; child elements are not included.
        Map<String, String> map = new HashMap<>();
        NamedNodeMap nm = e.getAttributes();
        for (int i = 0; i < nm.getLength(); i++) {
            map.put(nm.item(i).getNodeName(), nm.item(i).getNodeValue());
        }
        return map;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String id) {
        for (Map<String, String> m : list) {
            // id must not be null, and a map without an id never matches.
            if (id.equals(m.get("id"))) {
                return m;
            }
        }
        return null;
    }

    /** Rows of list whose key equals value, with the given attributes only. */
    private static List<Map<String, String>> select(List<Map<String, String>> list, String key, String value,
            String... keys) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : list) {
            // A map lacking the filter key never matches; a missing selected attribute is stored
            // as null and written as an empty attribute by answer.
            if (value.equals(m.get(key))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String k : keys) {
                    row.put(k, m.get(k));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static String flag(Map<String, String> m, String key) {
        // Only the exact text "1" counts as set; an absent or other value gives "0".
        return "1".equals(m.get(key)) ? "1" : "0";
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> row = new LinkedHashMap<>();
        // Takes name and value pairs in order, and an odd count throws
        // ArrayIndexOutOfBoundsException. Null values become "", and the LinkedHashMap keeps the
        // order in which answer writes the attributes.
        for (int i = 0; i < kv.length; i += 2) {
            row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return row;
    }

    // endregion
}
