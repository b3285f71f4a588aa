// Stand-in for the app's booking server (see the README's stand-ins section), for local runs and tests.
// It also serves the store's details page that the app reads for its update check.
// Run from the repo root: java stubs/server/BookingServer.java [dataFile] [tlsDir]
// (defaults stubs/server/data.json and target/stub-tls). HTTPS on 443 and HTTP on 80 at 127.0.0.1
// (-Dstub.httpsPort / -Dstub.httpPort). State lives in memory, seeded from the data file.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the api_v6 calls and some HTML and PNG pages from in-memory state seeded by a data file.
 * main makes the TLS key and trust stores with keytool when they are missing, builds the Store and
 * serves one Router over HTTPS and HTTP on loopback. Router decodes the form body and runs the
 * matching Store method under the store's lock. A Fail becomes a status Failed answer with HTTP
 * 200, and other runtime errors give a 500. Seeded dates are day offsets from the start day. A
 * booking is refused whole if any entry fails its checks.
 */
public class BookingServer {

    /** Every server hostname the app names, plus the store host. */
    static final String[] HOSTS = {"www.manager-api.example", "www.salonservice.example", "www.backend.example",
            "www.salonbooking.example", "www.salonapp.example", "www.appointments.example", "www.salon-service.example",
            "www.service.example", "www.app-host.example", "play.google.com"};

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json");
        Path tls = Path.of(args.length > 1 ? args[1] : "target/stub-tls");
        Tls.ensure(tls);
        Store store = new Store(Json.parse(Files.readString(data)), LocalDate.now());
        Router router = new Router(store);
        var pool = Executors.newFixedThreadPool(16);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("stub.httpsPort", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.context(tls)));
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("stub.httpPort", 80)), 64);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", router);
            s.setExecutor(pool);
            s.start();
        }
        System.out.println("BookingServer ready");
        System.out.flush();
    }

    // ------------------------------------------------------------------ TLS material (keytool)

    static final class Tls {
        static final String PASS = "changeit";

        static void ensure(Path dir) throws Exception {
            Files.createDirectories(dir);
            Path server = dir.resolve("server.jks"), trust = dir.resolve("trust.jks"), cert = dir.resolve("server.crt");
            boolean fresh = false;
            if (!Files.exists(server)) {
                Files.deleteIfExists(trust);
                StringBuilder san = new StringBuilder("SAN=");
                for (String h : HOSTS) san.append("dns:").append(h).append(',');
                san.append("dns:localhost,ip:127.0.0.1");
                keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=booking-stub", "-ext", san.toString(), "-keystore", server.toString(),
                        "-storetype", "JKS", "-storepass", PASS, "-keypass", PASS);
                fresh = true;
            }
            if (fresh || !Files.exists(trust) || !Files.exists(cert)) {
                keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", server.toString(), "-storepass", PASS,
                        "-file", cert.toString());
                Path tmp = dir.resolve("trust.jks.tmp");
                Files.deleteIfExists(tmp);
                keytool("-importcert", "-noprompt", "-alias", "booking-stub", "-file", cert.toString(),
                        "-keystore", tmp.toString(), "-storetype", "JKS", "-storepass", PASS);
                Files.move(tmp, trust, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            }
        }

        static void keytool(String... args) throws Exception {
            List<String> cmd = new ArrayList<>(List.of(keytoolPath()));
            cmd.addAll(Arrays.asList(args));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + cmd + "\n" + out);
        }

        static String keytoolPath() {
            for (String d : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
                File f = new File(d, "keytool");
                if (!d.isEmpty() && f.canExecute()) return f.getPath();
            }
            String jh = System.getenv("JAVA_HOME");
            if (jh != null && new File(jh, "bin/keytool").canExecute()) return new File(jh, "bin/keytool").getPath();
            return new File(System.getProperty("java.home"), "bin/keytool").getPath();
        }

        static SSLContext context(Path dir) throws Exception {
            KeyStore ks = KeyStore.getInstance(dir.resolve("server.jks").toFile(), PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        }
    }

    // ------------------------------------------------------------------ JSON

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) throw p.err();
            return v;
        }

        private IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at " + i); }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            ws();
            if (i >= s.length()) throw err();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (peek('}')) return m;
                do { ws(); String k = string(); ws(); expect(':'); m.put(k, value()); ws(); } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (peek(']')) return l;
                do { l.add(value()); ws(); } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw err();
            String num = s.substring(st, i);
            try {
                return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
            } catch (NumberFormatException e) { throw err(); }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) { if (!peek(c)) throw err(); }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw err();
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) throw err();
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw err();
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e);
                }
            }
        }

        /** Writes maps, lists and strings; every other scalar is written as a JSON string. */
        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) b.append(',');
                    write(((List<?>) v).get(k), b);
                }
                b.append(']');
            } else {
                quote(v == null ? "" : String.valueOf(v), b);
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    // ------------------------------------------------------------------ small helpers

    /** A refusal: becomes {"status":"Failed","key":key,"msg":msg}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String key;
        final Object msg;
        List<Object> error; // set-appointment refusals list a key per entry

        Fail(String key, Object msg) { super(key, null, false, false); this.key = key; this.msg = msg; }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> success(String key, String msg) { return obj("status", "Success", "key", key, "msg", msg); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o).trim();
    }

    /** Positive integer or -1. */
    static int num(Object o) {
        try { return Integer.parseInt(str(o)); } catch (NumberFormatException e) { return -1; }
    }

    static LocalDate date(String s) {
        try { return LocalDate.parse(s.trim()); } catch (DateTimeParseException e) { return null; }
    }

    static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::\\s*(\\d{2}))?\\s*([aApP][mM])?");

    /** Minutes after midnight from "14:30:00", "14:30", "2:30 pm", "2:30pm" or "02:30 PM"; -1 if unreadable. */
    static int minutes(String s) {
        Matcher m = TIME.matcher(s == null ? "" : s.trim());
        if (!m.matches()) return -1;
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        if (m.group(4) != null) {
            if (h < 1 || h > 12) return -1;
            h = h % 12 + (m.group(4).equalsIgnoreCase("pm") ? 12 : 0);
        }
        return h > 24 || min > 59 ? -1 : h * 60 + min;
    }

    static String hms(int m) { return String.format("%02d:%02d:00", m / 60, m % 60); }

    /** Working-hours form, "9:00 am". */
    static String hoursTime(int m) {
        int h = (m / 60) % 24;
        return String.format("%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m % 60, h < 12 ? "am" : "pm");
    }

    /** Grid form, "02:30 PM". */
    static String gridTime(int m) {
        int h = (m / 60) % 24;
        return String.format("%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, m % 60, h < 12 ? "AM" : "PM");
    }

    static String dayName(LocalDate d) { return d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH); }

    static int roundUp(int minutes, int interval) { return (minutes + interval - 1) / interval * interval; }

    static boolean overlaps(int a1, int a2, int b1, int b2) { return a1 < b2 && b1 < a2; }

    static String stripPlus(String s) { return s.startsWith("+") ? s.substring(1).trim() : s; }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] png(String colour) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ the data

    static final class Location {
        int id, interval;
        String name, address, city, state, country;
        int[][] hours = new int[8][]; // weekday 1..7 -> {open, close} in minutes, null when closed
        List<LocalDate[]> closures = new ArrayList<>();
    }

    static final class Manager {
        int id;
        String name, email, mobile, isd, password, identity, token = "";
        boolean active, verified;
        List<Integer> locations = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
    }

    static final class Staff {
        int id;
        String name;
        boolean active;
        List<Integer> locations = new ArrayList<>();
        Map<Integer, String> services = new LinkedHashMap<>(); // sr_id -> gender
        Set<Integer> weeklyOff = new HashSet<>();
        List<int[]> nonWorking = new ArrayList<>(); // {weekday, start minute, duration}
        List<LocalDate[]> offDays = new ArrayList<>();
    }

    static final class Service {
        int id, duration;
        String name, title, search, price, gender, currency, consultation;
        Map<Integer, String[]> prices = new HashMap<>(); // lo_id -> {slm_price, slm_member_price}
    }

    static final class Category {
        int id;
        String name, image;
        List<Category> subs; // null: services sit directly in the category
        List<Integer> services = new ArrayList<>();
    }

    static final class Customer {
        int id;
        String name, email, mobile, isd, gender, status, role, refStatus;
        boolean member;
    }

    static final class Appointment {
        int id, location, customer;
        LocalDate date;
        String gender, type, source, paid;
        List<Row> rows = new ArrayList<>();
    }

    /** One service of an appointment. */
    static final class Row {
        int id, service, staff, start, duration;
        LocalDate date;
        String cost, status;
    }

    static final class Block {
        int id, location, staff, start, end;
        LocalDate date;
        String note;
    }

    static final Set<String> OCCUPYING = Set.of("UPCOMING", "CHECKIN", "DUE", "PARTIAL", "CLOSE");
    static final Map<String, String> GRID_STATUS = Map.of("UPCOMING", "Active", "CHECKIN", "Checkin", "DUE", "Due",
            "PARTIAL", "Partial", "CLOSE", "Close", "NOSHOW", "Noshow");

    // ------------------------------------------------------------------ the server's state and endpoints

    static final class Store {
        final LocalDate seedDay;
        String businessId, loginCode, businessType, logo;
        final Map<String, byte[]> logos = new HashMap<>(), images = new HashMap<>();
        final Map<String, String> storeVersions = new HashMap<>();
        final Map<Integer, Location> locations = new LinkedHashMap<>();
        final Map<Integer, Manager> managers = new LinkedHashMap<>();
        final Map<Integer, Staff> staff = new LinkedHashMap<>();
        final Map<Integer, Service> services = new LinkedHashMap<>();
        final List<Category> categories = new ArrayList<>();
        final Map<Integer, Customer> customers = new LinkedHashMap<>();
        final Map<Integer, Appointment> appointments = new LinkedHashMap<>();
        final Map<Integer, Block> blocks = new LinkedHashMap<>();
        int nextAp, nextRow, nextBlock, nextUser;

        Store(Object root, LocalDate today) throws IOException {
            seedDay = today;
            Map<String, Object> d = map(root), b = map(d.get("business"));
            businessId = str(b.get("id"));
            loginCode = str(b.getOrDefault("loginCode", businessId));
            businessType = str(b.get("business_type"));
            logo = str(b.get("logo"));
            for (var e : map(d.get("storeVersion")).entrySet()) storeVersions.put(e.getKey(), str(e.getValue()));
            for (Object o : list(d.get("locations"))) {
                Map<String, Object> m = map(o);
                Location l = new Location();
                l.id = num(m.get("lo_id"));
                l.name = str(m.get("branchname"));
                l.address = str(m.get("lo_address1"));
                l.city = str(m.get("lo_city"));
                l.state = str(m.get("lo_state_code"));
                l.country = str(m.get("lo_co_code"));
                l.interval = num(m.get("calender_interval"));
                for (var e : map(m.get("hours")).entrySet()) {
                    List<Object> h = e.getValue() == null ? null : list(e.getValue());
                    if (h != null) l.hours[num(e.getKey())] = new int[]{minutes(str(h.get(0))), minutes(str(h.get(1)))};
                }
                l.closures = ranges(m.get("closures"));
                locations.put(l.id, l);
            }
            for (Object o : list(d.get("managers"))) {
                Map<String, Object> m = map(o);
                Manager u = new Manager();
                u.id = num(m.get("userId"));
                u.name = str(m.get("name"));
                u.email = str(m.get("email"));
                u.mobile = str(m.get("mobile"));
                u.isd = stripPlus(str(m.get("isd")));
                u.password = str(m.get("password"));
                u.identity = str(m.get("identity"));
                u.active = Boolean.TRUE.equals(m.get("active"));
                u.verified = Boolean.TRUE.equals(m.get("verified"));
                for (Object x : list(m.get("locations"))) u.locations.add(num(x));
                for (Object x : list(m.get("permissions"))) u.permissions.add(str(x));
                managers.put(u.id, u);
            }
            for (Object o : list(d.get("staff"))) {
                Map<String, Object> m = map(o);
                Staff s = new Staff();
                s.id = num(m.get("st_id"));
                s.name = str(m.get("name"));
                s.active = !Boolean.FALSE.equals(m.get("active"));
                for (Object x : list(m.get("locations"))) s.locations.add(num(x));
                for (var e : map(m.get("services")).entrySet()) s.services.put(num(e.getKey()), str(e.getValue()));
                for (Object x : list(m.get("weeklyOff"))) s.weeklyOff.add(num(x));
                for (Object x : list(m.get("nonWorking"))) {
                    Map<String, Object> n = map(x);
                    s.nonWorking.add(new int[]{num(n.get("weekday")), minutes(str(n.get("time"))), num(n.get("duration"))});
                }
                s.offDays = ranges(m.get("offDays"));
                staff.put(s.id, s);
            }
            for (Object o : list(d.get("services"))) {
                Map<String, Object> m = map(o);
                Service s = new Service();
                s.id = num(m.get("sr_id"));
                s.name = str(m.get("sr_name"));
                s.title = str(m.getOrDefault("sr_title", s.name));
                s.search = str(m.getOrDefault("sr_search_name", s.name.toLowerCase(Locale.ROOT)));
                s.price = str(m.get("sr_price"));
                s.duration = num(m.get("sr_duration"));
                s.gender = str(m.getOrDefault("gender", "both"));
                s.currency = str(m.getOrDefault("sr_currency", "INR"));
                s.consultation = str(m.getOrDefault("sr_onConsultation", "0"));
                for (var e : map(m.get("prices")).entrySet()) {
                    List<Object> p = list(e.getValue());
                    s.prices.put(num(e.getKey()), new String[]{str(p.get(0)), str(p.get(1))});
                }
                services.put(s.id, s);
            }
            for (Object o : list(d.get("categories"))) categories.add(category(map(o)));
            for (Object o : list(d.get("customers"))) {
                Map<String, Object> m = map(o);
                Customer c = new Customer();
                c.id = num(m.get("user_id"));
                c.name = str(m.get("name"));
                c.email = str(m.get("u_email"));
                c.mobile = str(m.get("u_mobile"));
                c.isd = stripPlus(str(m.get("u_isd_code")));
                c.gender = str(m.get("u_gender"));
                c.status = str(m.getOrDefault("u_status", "1"));
                c.role = str(m.getOrDefault("u_role", "customer"));
                c.refStatus = str(m.getOrDefault("ref_user_status", "1"));
                c.member = "1".equals(str(m.get("membership")));
                customers.put(c.id, c);
            }
            for (Object o : list(d.get("appointments"))) {
                Map<String, Object> m = map(o);
                Appointment a = new Appointment();
                a.id = num(m.get("ap_id"));
                a.location = num(m.get("lo_id"));
                a.customer = num(m.get("user_id"));
                a.date = today.plusDays(num(m.get("day")));
                Customer c = customers.get(a.customer);
                a.gender = m.containsKey("gender") ? str(m.get("gender")) : fullGender(c.gender);
                a.type = str(m.getOrDefault("type", "1"));
                a.source = str(m.getOrDefault("source", "WEB_APP"));
                a.paid = str(m.getOrDefault("paid", "0"));
                for (Object x : list(m.get("services"))) {
                    Map<String, Object> r = map(x);
                    Service s = services.get(num(r.get("sr_id")));
                    Row row = new Row();
                    row.id = num(r.get("evsr_id"));
                    row.service = s.id;
                    row.staff = num(r.get("st_id"));
                    row.date = a.date;
                    row.start = minutes(str(r.get("start")));
                    row.duration = s.duration;
                    row.cost = r.containsKey("cost") ? str(r.get("cost")) : cost(s, a.location, c);
                    row.status = str(r.get("status"));
                    a.rows.add(row);
                }
                appointments.put(a.id, a);
            }
            for (Object o : list(d.get("blocks"))) {
                Map<String, Object> m = map(o);
                Block bl = new Block();
                bl.id = num(m.get("bt_id"));
                bl.location = num(m.get("lo_id"));
                bl.staff = num(m.get("st_id"));
                bl.date = today.plusDays(num(m.get("day")));
                bl.start = minutes(str(m.get("start")));
                bl.end = minutes(str(m.get("end")));
                bl.note = str(m.get("note"));
                blocks.put(bl.id, bl);
            }
            for (var e : map(d.get("imageColours")).entrySet()) {
                byte[] png = png(str(e.getValue()));
                if (e.getKey().equals(logo)) logos.put(e.getKey(), png);
                for (Category c : categories) if (e.getKey().equals(c.image)) images.put(c.image, png);
            }
            nextAp = appointments.keySet().stream().mapToInt(x -> x).max().orElse(0) + 1;
            nextRow = appointments.values().stream().flatMap(a -> a.rows.stream()).mapToInt(r -> r.id).max().orElse(0) + 1;
            nextBlock = blocks.keySet().stream().mapToInt(x -> x).max().orElse(0) + 1;
            nextUser = Math.max(customers.keySet().stream().mapToInt(x -> x).max().orElse(0),
                    managers.keySet().stream().mapToInt(x -> x).max().orElse(0)) + 1;
        }

        private List<LocalDate[]> ranges(Object o) {
            List<LocalDate[]> out = new ArrayList<>();
            for (Object x : list(o)) {
                Map<String, Object> r = map(x);
                out.add(new LocalDate[]{seedDay.plusDays(num(r.get("from"))), seedDay.plusDays(num(r.get("to")))});
            }
            return out;
        }

        private Category category(Map<String, Object> m) {
            Category c = new Category();
            c.id = num(m.get("cat_id"));
            c.name = str(m.get("cat_name"));
            c.image = str(m.get("cat_image"));
            if (m.containsKey("sub_category")) {
                c.subs = new ArrayList<>();
                for (Object o : list(m.get("sub_category"))) c.subs.add(category(map(o)));
            }
            for (Object o : list(m.get("services"))) c.services.add(num(o));
            return c;
        }

        static String fullGender(String g) {
            return g.equalsIgnoreCase("f") || g.equalsIgnoreCase("female") ? "female" : "male";
        }

        static String cost(Service s, int location, Customer c) {
            String[] p = s.prices.get(location);
            return p == null ? s.price : (c != null && c.member ? p[1] : p[0]);
        }

        // -------------------------------------------------------------- common checks

        static void need(Map<String, String> p, String... keys) {
            for (String k : keys)
                if (p.getOrDefault(k, "").isEmpty()) throw new Fail("EMPTY_PARAMETER", "Please send " + k + ".");
        }

        void business(Map<String, String> p) {
            if (!businessId.equals(p.get("id"))) throw new Fail("WRONG_BUSINESS_ID", "Unknown business.");
        }

        Manager manager(Map<String, String> p, String key) {
            business(p);
            Manager m = managers.get(num(p.get(key)));
            if (m == null) throw new Fail("INVALID_USER", "Unknown user.");
            return m;
        }

        Location branch(Manager m, Map<String, String> p) {
            Location l = locations.get(num(p.get("inputLocationId")));
            if (l == null || (m != null && !m.locations.contains(l.id)))
                throw new Fail("INVALID_LOCATION", "This branch is not available.");
            return l;
        }

        boolean closed(Location l, LocalDate d) {
            if (l.hours[d.getDayOfWeek().getValue()] == null) return true;
            for (LocalDate[] r : l.closures) if (!d.isBefore(r[0]) && !d.isAfter(r[1])) return true;
            return false;
        }

        int intervalAt(int location) {
            Location l = locations.get(location);
            return l == null || l.interval <= 0 ? 15 : l.interval;
        }

        /** Another block or an occupying service of this staff member in [from, to) on that date. */
        boolean clashes(int staffId, LocalDate d, int from, int to, Set<Integer> skipRows, int skipBlock) {
            for (Block b : blocks.values())
                if (b.staff == staffId && b.id != skipBlock && b.date.equals(d) && overlaps(from, to, b.start, b.end)) return true;
            for (Appointment a : appointments.values())
                for (Row r : a.rows)
                    if (r.staff == staffId && r.date.equals(d) && OCCUPYING.contains(r.status) && !skipRows.contains(r.id)
                            && overlaps(from, to, r.start, r.start + roundUp(r.duration, intervalAt(a.location))))
                        return true;
            return false;
        }

        /** Whether the staff member is away then: off day, weekly off or weekly non-working hours. */
        boolean away(Staff s, LocalDate d, int from, int to) {
            int wd = d.getDayOfWeek().getValue();
            if (s.weeklyOff.contains(wd)) return true;
            for (LocalDate[] r : s.offDays) if (!d.isBefore(r[0]) && !d.isAfter(r[1])) return true;
            for (int[] n : s.nonWorking) if (n[0] == wd && overlaps(from, to, n[1], n[1] + n[2])) return true;
            return false;
        }

        // -------------------------------------------------------------- 2.1 / 2.2 login, logout

        Object login(Map<String, String> p) {
            need(p, "inputBusinessId", "inputIdentity", "inputPassword");
            if (!loginCode.equals(p.get("inputBusinessId"))) throw new Fail("WRONG_BUSINESS_ID", "Invalid business id.");
            String isd = stripPlus(p.getOrDefault("inputIsdCode", ""));
            Manager m = managers.values().stream().filter(u -> u.mobile.equals(p.get("inputIdentity")) && u.isd.equals(isd)
                    && u.password.equals(p.get("inputPassword"))).findFirst()
                    .orElseThrow(() -> new Fail("INVALID_USER", "Invalid mobile number or password."));
            if (!m.active || !m.verified) throw new Fail("VERYFY_ACCOUNT", "Please verify your account first.");
            m.token = p.getOrDefault("deviceToken", "");
            List<Object> locs = new ArrayList<>(), perms = new ArrayList<>();
            for (int id : m.locations) locs.add(obj("id", id, "name", locations.get(id).name));
            for (String s : m.permissions) perms.add(obj("per_key", s));
            Map<String, Object> r = success("SUCCESS", "Login successful.");
            r.putAll(obj("userId", m.id, "identity", m.identity, "business_type", businessType, "id", businessId,
                    "logo", logo, "location", locs, "permission", perms));
            return r;
        }

        Object logout(Map<String, String> p) {
            need(p, "id", "inputManagerUserId");
            manager(p, "inputManagerUserId").token = "";
            return success("LOGOUT_SUCCESS", "Logged out.");
        }

        // -------------------------------------------------------------- 2.3 branch detail

        Object branchDetail(Map<String, String> p) {
            need(p, "id", "inputLocationId", "inputDate", "inputUserId");
            business(p);
            Manager m = managers.get(num(p.get("inputUserId")));
            if (m == null || !m.active) throw new Fail("MANAGER_NOT_ACTIVE", "Your account is not active.");
            Location l = branch(m, p);
            LocalDate d0 = date(p.get("inputDate"));
            if (d0 == null) throw new Fail("DATE_NOT_PROPER", "Please send a proper date.");
            LocalDate d6 = d0.plusDays(6);
            List<Object> hours = new ArrayList<>(), offDays = new ArrayList<>(), staffInfo = new ArrayList<>();
            for (int k = 0; k < 7; k++) {
                LocalDate d = d0.plusDays(k);
                int[] h = l.hours[d.getDayOfWeek().getValue()];
                hours.add(obj("date", d, "day", dayName(d), "start_time", hoursTime(h == null ? 540 : h[0]),
                        "end_time", hoursTime(h == null ? 1260 : h[1]), "weekly_off_day", h == null ? "1" : "0"));
            }
            for (LocalDate[] r : l.closures)
                if (!r[1].isBefore(d0) && !r[0].isAfter(d6)) offDays.add(obj("off_from", r[0], "off_to", r[1]));
            for (Staff s : staff.values()) {
                if (!s.active || !s.locations.contains(l.id)) continue;
                List<Object> svc = new ArrayList<>(), off = new ArrayList<>(), appts = new ArrayList<>(),
                        weekly = new ArrayList<>(), nonWorking = new ArrayList<>(), partial = new ArrayList<>();
                for (var e : s.services.entrySet()) {
                    Service sv = services.get(e.getKey());
                    if (sv != null && sv.prices.containsKey(l.id)) svc.add(obj("sr_name", sv.name, "sr_id", sv.id, "gender", e.getValue()));
                }
                for (LocalDate[] r : s.offDays)
                    if (!r[1].isBefore(d0) && !r[0].isAfter(d6)) off.add(obj("off_from", r[0], "off_to", r[1]));
                for (Appointment a : appointments.values()) {
                    if (a.location != l.id) continue;
                    Customer c = customers.get(a.customer);
                    for (Row r : a.rows) {
                        if (r.staff != s.id || r.status.equals("CANCEL") || r.date.isBefore(d0) || r.date.isAfter(d6)) continue;
                        Service sv = services.get(r.service);
                        appts.add(obj("evsr_id", r.id, "ap_id", a.id, "ap_u_id", a.customer, "ap_date", r.date + " " + hms(r.start),
                                "ap_start_time", gridTime(r.start), "ap_end_time", gridTime(r.start + r.duration), "ap_cost", r.cost,
                                "ap_duration", r.duration, "sr_name", sv.name, "sr_search_name", sv.search, "ap_sr_id", sv.id,
                                "st_name", s.name, "u_fname", c.name, "u_mobile", c.mobile, "u_isd_code", c.isd,
                                "ap_gender", a.gender, "ap_status_type", a.type, "ap_member", c.member ? "1" : "0",
                                "ap_source", a.source, "ap_status", GRID_STATUS.getOrDefault(r.status, r.status)));
                    }
                }
                for (int w : s.weeklyOff) weekly.add(obj("weekdaynumber", w));
                for (int[] n : s.nonWorking)
                    nonWorking.add(obj("swh_weekday", n[0], "swh_time", hoursTime(n[1]), "swh_duration", n[2]));
                for (Block b : blocks.values())
                    if (b.staff == s.id && b.location == l.id && !b.date.isBefore(d0) && !b.date.isAfter(d6))
                        partial.add(obj("bt_id", b.id, "bt_starttime", b.date + " " + hms(b.start), "bt_endtime", b.date + " " + hms(b.end)));
                staffInfo.add(obj("u_fname", s.name, "st_id", s.id, "staff_services", svc, "staff_off_days", off,
                        "staff_appointment", appts, "staff_weekly_off", weekly, "staff_weekly_non_working_hours", nonWorking,
                        "staff_partial_off_time", partial));
            }
            Map<String, Object> info = obj("location_info", obj("calender_interval", l.interval, "branchname", l.name,
                            "lo_address1", l.address, "lo_city", l.city, "lo_id", l.id),
                    "working_hours", hours, "off_days", offDays, "staff_info", obj("staffInfo", staffInfo));
            Map<String, Object> r = success("SUCCESS", "Branch details.");
            r.put("branches_information", List.of(info));
            return r;
        }

        // -------------------------------------------------------------- 2.4 appointment actions

        static final Map<String, String[]> ACTIONS = Map.of( // action -> {from states, to, success key}
                "CHECK_IN_APPOITNMENT", new String[]{"UPCOMING", "CHECKIN", "CHECK_IN_SUCCESS"},
                "CHECK_IN_CANCEL_APPOITNMENT", new String[]{"CHECKIN", "UPCOMING", "CHECK_IN_CANCEL_SUCCESS"},
                "NOSHOW_APPOITNMENT", new String[]{"UPCOMING", "NOSHOW", "NOSHOW_SUCCESS"},
                "CANCEL_SERVICE", new String[]{"UPCOMING CHECKIN", "CANCEL", "SERVICE_CANCEL"});

        Object manageAppointment(Map<String, String> p) {
            need(p, "id", "inputLocationId", "inputManagerUserId", "inputAction", "inputAppointmentId", "inputUserId");
            Manager m = manager(p, "inputManagerUserId");
            String[] act = ACTIONS.get(p.get("inputAction"));
            if (act == null) throw new Fail("INVALID_METHOD", "Unknown action.");
            Location l = branch(m, p);
            Appointment a = appointments.get(num(p.get("inputAppointmentId")));
            if (a == null || a.location != l.id || a.customer != num(p.get("inputUserId")))
                throw new Fail("APPOINTMENT_NOT_FOUND", "This appointment was not found for this customer at this branch.");
            boolean cancel = p.get("inputAction").equals("CANCEL_SERVICE");
            List<Row> rows = new ArrayList<>();
            for (String id : p.getOrDefault("inputAppointmentServicesId", "").split(",")) {
                if (id.isBlank()) continue;
                Row r = a.rows.stream().filter(x -> x.id == num(id)).findFirst()
                        .orElseThrow(() -> new Fail("APPOINTMENT_NOT_FOUND", "Service " + id.trim() + " is not part of this appointment."));
                // Status actions list every service of the event; cancelled ones are left alone.
                if (cancel || !r.status.equals("CANCEL")) rows.add(r);
            }
            if (p.getOrDefault("inputAppointmentServicesId", "").isBlank())
                for (Row r : a.rows) if (!r.status.equals("CANCEL")) rows.add(r);
            if (rows.isEmpty()) throw new Fail("APPOINTMENT_STATUS_NOT_CHANGE", "There is no service to change.");
            List<String> from = Arrays.asList(act[0].split(" "));
            for (Row r : rows)
                if (!from.contains(r.status))
                    throw new Fail("APPOINTMENT_STATUS_NOT_CHANGE", "This appointment can't be changed: a service is " + r.status + ".");
            for (Row r : rows) r.status = act[1];
            String msg = switch (act[2]) {
                case "CHECK_IN_SUCCESS" -> "Appointment checked in.";
                case "CHECK_IN_CANCEL_SUCCESS" -> "Check-in reverted.";
                case "NOSHOW_SUCCESS" -> "Appointment marked as no-show.";
                default -> "Service cancelled.";
            };
            return success(act[2], msg);
        }

        // -------------------------------------------------------------- 2.5 block time

        Object blockTime(Map<String, String> p) {
            String action = p.getOrDefault("inputAction", "");
            boolean add = action.equals("ADD_BLOCK_TIME"), edit = action.equals("EDIT_BLOCK_TIME"), delete = action.equals("DELETE_BLOCK_TIME");
            need(p, "id", "inputAction", "inputLocationId", "inputManagerUserId");
            if (add || edit) need(p, "inputStaffId", "inputStartTime", "inputEndTime", "inputDate");
            if (edit || delete) need(p, "inputBlockId");
            Manager m = manager(p, "inputManagerUserId");
            if (!add && !edit && !delete) throw new Fail("INVALID_METHOD", "Unknown action.");
            Location l = branch(m, p);
            Block b = blocks.get(num(p.get("inputBlockId")));
            if (delete) {
                if (b == null || b.location != l.id)
                    throw new Fail("BLOCK_TIME_NOT_AVAILABLE", obj("msg", "This block time no longer exists."));
                blocks.remove(b.id);
                return success("DELETE_BLOCK_TIME_SUCCESS", "Block time deleted.");
            }
            if (edit && (b == null || b.location != l.id)) throw new Fail("BLOCK_TIME_NOT_AVAILABLE", "This block time no longer exists.");
            Staff s = staff.get(num(p.get("inputStaffId")));
            LocalDate d = date(p.get("inputDate"));
            int from = minutes(p.get("inputStartTime")), to = minutes(p.get("inputEndTime"));
            if (s == null || !s.locations.contains(l.id)) throw new Fail("BLOCK_TIME_NOT_AVAILABLE", "This staff member does not work at this branch.");
            if (d == null || from < 0 || to < 0 || from >= to) throw new Fail("BLOCK_TIME_NOT_AVAILABLE", "The start time must be before the end time.");
            if (clashes(s.id, d, from, to, Set.of(), edit ? b.id : -1))
                throw new Fail("BLOCK_TIME_NOT_AVAILABLE", "This time overlaps an appointment or another block time.");
            if (add) {
                b = new Block();
                b.id = nextBlock++;
                b.location = l.id;
                blocks.put(b.id, b);
            }
            b.staff = s.id;
            b.date = d;
            b.start = from;
            b.end = to;
            b.note = p.getOrDefault("inputNote", "");
            return add ? success("ADD_BLOCK_TIME_SUCCESS", "Block time added.") : success("EDIT_BLOCK_TIME_SUCCESS", "Block time updated.");
        }

        // -------------------------------------------------------------- 2.6 / 2.7 booking and reschedule

        static final class Entry {
            int service, staff, start, moveRow = -1;
            String rawStart, event = "";
        }

        private List<Entry> entries(String json) {
            List<Entry> out = new ArrayList<>();
            try {
                for (Object o : list(map(Json.parse(json)).get("appointments"))) {
                    Map<String, Object> m = map(o);
                    Entry e = new Entry();
                    e.service = num(m.get("inputServiceId"));
                    e.staff = num(m.get("inputStaffId"));
                    e.rawStart = str(m.get("inputStartTime"));
                    e.start = minutes(e.rawStart);
                    e.event = str(m.get("inputAppointmentId"));
                    if (!str(m.get("inputServiceAppointmentId")).isEmpty()) e.moveRow = num(m.get("inputServiceAppointmentId"));
                    out.add(e);
                }
            } catch (RuntimeException ex) {
                return List.of();
            }
            return out;
        }

        /** The contract's per-entry key, checks in the contract's order. */
        private String check(Location l, LocalDate d, Entry e, List<Entry> all, Set<Integer> skipRows) {
            Service sv = services.get(e.service);
            if (sv == null || !sv.prices.containsKey(l.id)) return "SERVICE_NOT_FOUND";
            Staff s = staff.get(e.staff);
            if (s == null || !s.active || !s.locations.contains(l.id) || !s.services.containsKey(sv.id)) return "STAFF_NOT_WORK_ON_THIS_SERVICE";
            int[] h = l.hours[d.getDayOfWeek().getValue()];
            if (e.start < 0 || closed(l, d) || e.start < h[0] || e.start + sv.duration > h[1]) return "DATE_NOT_PROPER";
            int end = e.start + roundUp(sv.duration, l.interval);
            if (away(s, d, e.start, end) || clashes(s.id, d, e.start, end, skipRows, -1)) return "STAFF_MEMBER_BUSY";
            for (Entry o : all) {
                Service os = services.get(o.service);
                if (o != e && o.staff == e.staff && os != null && o.start >= 0
                        && overlaps(e.start, end, o.start, o.start + roundUp(os.duration, l.interval))) return "STAFF_MEMBER_BUSY";
            }
            return "SUCCESS";
        }

        private Fail refused(List<Entry> list, List<String> keys, LocalDate d) {
            List<Object> errors = new ArrayList<>();
            for (int k = 0; k < list.size(); k++) {
                Entry e = list.get(k);
                errors.add(obj("key", keys.get(k), "inputDate", d + " " + (e.start >= 0 ? hms(e.start) : e.rawStart.replace(" ", ""))));
            }
            Fail f = new Fail("APPOINTMENT_NOT_INSERT", "Some services could not be booked; please reschedule them.");
            f.error = errors;
            return f;
        }

        Object book(Map<String, String> p, boolean reschedule) {
            need(p, "id", "inputLocationId", "inputManagerUserId", "inputUserId", "inputAppointments", "inputDate");
            if (reschedule) need(p, "inputEventId");
            Manager m = manager(p, "inputManagerUserId");
            String action = p.getOrDefault("inputAction", "");
            if (!action.isEmpty() && !action.equals(reschedule ? "EDIT_APPOITNMENT" : "ADD_APPOITNMENT"))
                throw new Fail("INVALID_METHOD", "Unknown action.");
            Location l = branch(m, p);
            List<Entry> list = entries(p.get("inputAppointments"));
            if (list.isEmpty()) throw new Fail("EMPTY_PARAMETER", "Please place at least one service.");
            LocalDate d = date(p.get("inputDate"));
            if (d == null || d.isBefore(LocalDate.now())) throw new Fail("DATE_NOT_PROPER", "Please choose today or a later date.");
            Customer c = customers.get(num(p.get("inputUserId")));
            if (c == null) throw new Fail("APPOINTMENT_NOT_INSERT", "Customer not found.");
            Appointment a = null;
            Set<Integer> moving = new HashSet<>();
            if (reschedule) {
                a = appointments.get(num(p.get("inputEventId")));
                if (a == null || a.location != l.id || a.customer != c.id || state(a).equals("NOSHOW") || allCancelled(a))
                    throw new Fail("APPOINTMENT_NOT_INSERT", "This appointment can't be rescheduled.");
                for (Entry e : list) {
                    if (!e.event.isEmpty() && num(e.event) != a.id)
                        throw new Fail("APPOINTMENT_NOT_INSERT", "These services belong to another appointment.");
                    if (e.moveRow < 0) continue;
                    Row r = row(a, e.moveRow);
                    if (r == null || !(r.status.equals("UPCOMING") || r.status.equals("CHECKIN")) || !moving.add(r.id))
                        throw new Fail("APPOINTMENT_NOT_INSERT", "Service " + e.moveRow + " of this appointment can't be moved.");
                }
            }
            List<String> keys = new ArrayList<>();
            for (Entry e : list) keys.add(check(l, d, e, list, moving));
            if (keys.stream().anyMatch(k -> !k.equals("SUCCESS"))) throw refused(list, keys, d);
            if (!reschedule) {
                a = new Appointment();
                a.id = nextAp++;
                a.location = l.id;
                a.customer = c.id;
                a.date = d;
                a.gender = p.getOrDefault("inputGender", "").isEmpty() ? fullGender(c.gender) : fullGender(p.get("inputGender"));
                a.type = "2".equals(p.get("inputAppointmentType")) ? "2" : "1";
                a.source = "WEB_APP";
                a.paid = "0";
                String status = a.type.equals("2") ? "CHECKIN" : "UPCOMING";
                for (Entry e : list) a.rows.add(newRow(a, e, d, status, c));
                appointments.put(a.id, a);
                Map<String, Object> r = success("INSERT_SUCCESS", "Appointment booked.");
                r.put("ap_id", a.id);
                return r;
            }
            boolean changed = !a.date.equals(d);
            String status = a.rows.stream().filter(r -> OCCUPYING.contains(r.status)).map(r -> r.status).findFirst().orElse("UPCOMING");
            for (Entry e : list) {
                if (e.moveRow < 0) {
                    a.rows.add(newRow(a, e, d, status, c));
                    changed = true;
                    continue;
                }
                Row r = row(a, e.moveRow);
                if (r.staff == e.staff && r.date.equals(d) && r.start == e.start && r.service == e.service) continue;
                changed = true;
                if (r.service != e.service) {
                    r.service = e.service;
                    r.duration = services.get(e.service).duration;
                    r.cost = cost(services.get(e.service), l.id, c);
                }
                r.staff = e.staff;
                r.date = d;
                r.start = e.start;
            }
            a.date = d;
            return changed ? success("SUCCESS", "Appointment rescheduled.") : success("APPOINTMENT_NOT_RESCHEDULE", "Nothing was changed.");
        }

        private Row newRow(Appointment a, Entry e, LocalDate d, String status, Customer c) {
            Row r = new Row();
            Service sv = services.get(e.service);
            r.id = nextRow++;
            r.service = sv.id;
            r.staff = e.staff;
            r.date = d;
            r.start = e.start;
            r.duration = sv.duration;
            r.cost = cost(sv, a.location, c);
            r.status = status;
            return r;
        }

        static Row row(Appointment a, int id) {
            for (Row r : a.rows) if (r.id == id) return r;
            return null;
        }

        static boolean allCancelled(Appointment a) { return a.rows.stream().allMatch(r -> r.status.equals("CANCEL")); }

        /** UPCOMING, COMPLETE or NOSHOW: which appointment_info list the event goes to. */
        static String state(Appointment a) {
            List<Row> live = a.rows.stream().filter(r -> !r.status.equals("CANCEL")).toList();
            if (live.isEmpty()) return "COMPLETE";
            if (live.stream().anyMatch(r -> r.status.equals("UPCOMING"))) return "UPCOMING";
            if (live.stream().allMatch(r -> r.status.equals("NOSHOW"))) return "NOSHOW";
            return "COMPLETE";
        }

        static int firstStart(Appointment a) {
            return a.rows.stream().filter(r -> r.date.equals(a.date)).mapToInt(r -> r.start).min()
                    .orElse(a.rows.stream().mapToInt(r -> r.start).min().orElse(0));
        }

        // -------------------------------------------------------------- 2.8 appointment lists

        Object appointmentInfo(Map<String, String> p) {
            need(p, "inputManagerUserId", "id", "inputLocationId");
            Location l = branch(manager(p, "inputManagerUserId"), p);
            List<Appointment> all = new ArrayList<>();
            for (Appointment a : appointments.values()) if (a.location == l.id) all.add(a);
            all.sort((x, y) -> x.date.equals(y.date) ? Integer.compare(firstStart(x), firstStart(y)) : x.date.compareTo(y.date));
            List<Object> upcoming = new ArrayList<>(), complete = new ArrayList<>(), noShow = new ArrayList<>();
            for (Appointment a : all) {
                Customer c = customers.get(a.customer);
                String state = state(a);
                List<Object> svc = new ArrayList<>();
                List<Row> rows = new ArrayList<>(a.rows);
                rows.sort((x, y) -> x.date.equals(y.date) ? Integer.compare(x.start, y.start) : x.date.compareTo(y.date));
                for (Row r : rows) {
                    Service sv = services.get(r.service);
                    Staff s = staff.get(r.staff);
                    svc.add(obj("evsr_id", r.id, "ap_duration", r.duration, "ap_st_id", r.staff, "ap_cost", r.cost,
                            "ap_start_time", hms(r.start), "ap_end_time", hms(r.start + r.duration), "ap_sr_id", sv.id,
                            "sr_name", sv.name, "sr_title", sv.title, "evsr_cancel", r.status.equals("CANCEL") ? "1" : "0",
                            "evsr_complete", Set.of("CHECKIN", "DUE", "PARTIAL", "CLOSE").contains(r.status) ? "1" : "0",
                            "evsr_status", "1", "staff_name", s == null ? "" : s.name, "status", r.status));
                }
                Map<String, Object> appt = obj("ap_id", a.id, "ap_date", a.date + " " + hms(firstStart(a)), "ap_gender", a.gender,
                        "lo_name", l.name, "lo_address1", l.address, "lo_city", l.city, "lo_state_code", l.state,
                        "lo_co_code", l.country, "ap_lo_id", l.id, "ap_complete", state.equals("COMPLETE") ? "1" : "0",
                        "ap_cancel", allCancelled(a) ? "1" : "0", "ev_status", "1", "ev_u_id", a.customer, "u_fname", c.name,
                        "u_mobile", c.mobile, "ap_member", c.member ? "1" : "0", "service_info", svc);
                (state.equals("UPCOMING") ? upcoming : state.equals("NOSHOW") ? noShow : complete).add(appt);
            }
            Map<String, Object> r = success("GET_SUCCESS", "Appointments.");
            r.putAll(obj("userUpcomingAppointment", upcoming, "userCompleteAppointment", complete, "userNotShowAppointment", noShow));
            return r;
        }

        // -------------------------------------------------------------- 2.9 catalogue

        Object catalogue(Map<String, String> p) {
            need(p, "id", "inputLocationId");
            business(p);
            Location l = branch(null, p);
            int customer = num(p.get("inputUserId"));
            Set<Integer> booked = new HashSet<>();
            for (Appointment a : appointments.values())
                if (a.customer == customer) for (Row r : a.rows) if (!r.status.equals("CANCEL")) booked.add(r.service);
            List<Object> out = new ArrayList<>();
            for (Category c : categories) {
                Map<String, Object> cat = obj("cat_id", c.id, "cat_name", c.name, "cat_image", c.image);
                if (c.subs != null) {
                    List<Object> subs = new ArrayList<>();
                    for (Category s : c.subs) {
                        List<Object> svc = offered(s, l, booked);
                        if (!svc.isEmpty()) subs.add(obj("cat_id", s.id, "cat_name", s.name, "services", svc));
                    }
                    if (subs.isEmpty()) continue;
                    cat.put("sub_category", subs);
                } else {
                    List<Object> svc = offered(c, l, booked);
                    if (svc.isEmpty()) continue;
                    cat.put("services", svc);
                }
                out.add(cat);
            }
            Map<String, Object> r = success("SUCCESS", "Services.");
            r.put("response", out);
            return r;
        }

        private List<Object> offered(Category c, Location l, Set<Integer> booked) {
            List<Object> out = new ArrayList<>();
            for (int id : c.services) {
                Service s = services.get(id);
                if (s == null || !s.prices.containsKey(l.id)) continue;
                String[] pr = s.prices.get(l.id);
                out.add(obj("sr_id", s.id, "sr_name", s.name, "sr_price", s.price, "sr_duration", s.duration,
                        "favorite", booked.contains(s.id) ? "1" : "0", "gender", s.gender, "slm_price", pr[0],
                        "slm_member_price", pr[1], "sr_currency", s.currency, "sr_onConsultation", s.consultation));
            }
            return out;
        }

        // -------------------------------------------------------------- 2.10 / 2.11 customers

        Object searchUser(Map<String, String> p) {
            need(p, "id", "inputMobile");
            business(p);
            String isd = stripPlus(p.getOrDefault("inputIsdCode", ""));
            List<Object> found = new ArrayList<>();
            for (Customer c : customers.values())
                if (c.mobile.equals(p.get("inputMobile")) && (isd.isEmpty() || c.isd.equals(isd)))
                    found.add(obj("user_id", c.id, "name", c.name, "u_email", c.email, "u_mobile", c.mobile, "u_gender", c.gender,
                            "u_status", c.status, "u_isd_code", c.isd, "u_role", c.role, "ref_user_status", c.refStatus,
                            "membership", c.member ? "1" : "0"));
            if (found.isEmpty()) throw new Fail("EMPTY_USER", "No customer has this mobile number.");
            Map<String, Object> r = success("SUCCESS", "Customers found.");
            r.put("content", found);
            return r;
        }

        Object registerUser(Map<String, String> p) {
            need(p, "id", "inputName", "inputMobile");
            business(p);
            String isd = stripPlus(p.getOrDefault("inputIsdCode", "")), mobile = p.get("inputMobile");
            for (Manager m : managers.values())
                if (m.mobile.equals(mobile) && m.isd.equals(isd)) throw new Fail("MAIN_USER", "This mobile number belongs to a manager.");
            for (Customer c : customers.values())
                if (c.mobile.equals(mobile) && c.isd.equals(isd) && c.name.equalsIgnoreCase(p.get("inputName")))
                    throw new Fail("REF_USER_PRESENT", "This customer is already registered.");
            Customer c = new Customer();
            c.id = nextUser++;
            c.name = p.get("inputName");
            c.email = p.getOrDefault("inputEmail", "");
            c.mobile = mobile;
            c.isd = isd;
            c.gender = p.getOrDefault("inputGender", "");
            c.status = "1";
            c.role = "customer";
            c.refStatus = "1";
            customers.put(c.id, c);
            Map<String, Object> r = success("USER_INTER", "Customer registered.");
            r.put("ref_user_id", c.id);
            return r;
        }

        // -------------------------------------------------------------- 2.12 manager profile

        Object userInfo(Map<String, String> p) {
            String action = p.getOrDefault("inputAction", "");
            if (action.isEmpty()) {
                need(p, "inputUserId", "id");
                Manager m = manager(p, "inputUserId");
                Map<String, Object> r = success("GET_SUCCESS", "Your details.");
                r.put("userInfo", obj("name", m.name, "u_email", m.email, "u_mobile", m.mobile, "u_isd_code", m.isd));
                return r;
            }
            need(p, "inputUserId", "inputName", "inputMobile", "inputIsdCode", "id");
            Manager m = manager(p, "inputUserId");
            if (!action.equals("1")) throw new Fail("INVALID_METHOD", "Unknown action.");
            String isd = stripPlus(p.get("inputIsdCode"));
            for (Manager o : managers.values())
                if (o != m && o.mobile.equals(p.get("inputMobile")) && o.isd.equals(isd))
                    throw new Fail("MOBILE_EXIST", "This mobile number is already used by another manager.");
            m.name = p.get("inputName");
            m.email = p.getOrDefault("inputEmail", "");
            m.mobile = p.get("inputMobile");
            m.isd = isd;
            return success("SUCCESSFULLY_UPDATE", "Your details were updated.");
        }

        // -------------------------------------------------------------- 2.13 pages

        String billPage(String[] ids, Map<String, String> q) {
            int[] v = new int[4];
            String[] raw = {ids[0], ids[1], ids[2], q.getOrDefault("user_id", "")};
            for (int k = 0; k < 4; k++) {
                int n = num(raw[k]);
                if (n <= 0 || n % 55 != 0) return page("Bill", "<p>Invalid bill link.</p>");
                v[k] = n / 55;
            }
            Appointment a = appointments.get(v[0]);
            Customer c = customers.get(v[1]);
            Location l = locations.get(v[2]);
            if (a == null || c == null || l == null || a.customer != c.id || a.location != l.id || !managers.containsKey(v[3]))
                return page("Bill", "<p>Invalid bill link.</p>");
            StringBuilder b = new StringBuilder();
            b.append("<p>Appointment ").append(a.id).append(" &middot; ").append(a.date).append("</p>")
                    .append("<p>Customer: ").append(esc(c.name)).append(" (+").append(c.isd).append(' ').append(c.mobile).append(")</p>")
                    .append("<p>Branch: ").append(esc(l.name)).append(", ").append(esc(l.address)).append("</p>")
                    .append("<table border=\"1\"><tr><th>Service</th><th>Staff</th><th>Time</th><th>Status</th><th>Cost</th></tr>");
            long total = 0;
            for (Row r : a.rows) {
                if (!r.status.equals("CANCEL")) total += Math.round(Double.parseDouble(r.cost));
                b.append("<tr><td>").append(esc(services.get(r.service).name)).append("</td><td>")
                        .append(esc(staff.containsKey(r.staff) ? staff.get(r.staff).name : "")).append("</td><td>")
                        .append(r.date).append(' ').append(gridTime(r.start)).append("</td><td>").append(r.status)
                        .append("</td><td>").append(r.cost).append("</td></tr>");
            }
            long paid = Math.round(Double.parseDouble(a.paid.isEmpty() ? "0" : a.paid));
            b.append("</table><p>Total: ").append(total).append("</p><p>Paid: ").append(paid)
                    .append("</p><p>Balance: ").append(total - paid).append("</p>");
            return page("1".equals(q.get("details")) ? "Bill details" : "Bill", b.toString());
        }

        String feedbackPage(Map<String, String> q) {
            Customer c = customers.get(num(q.get("customer_id")));
            Location l = locations.get(num(q.get("location_id")));
            if (c == null || l == null || !managers.containsKey(num(q.get("user_id"))))
                return page("Feedback", "<p>Invalid feedback link.</p>");
            StringBuilder b = new StringBuilder("<p>" + esc(c.name) + " at " + esc(l.name) + "</p><ul>");
            int n = 0;
            for (Appointment a : appointments.values()) {
                if (a.customer != c.id || a.location != l.id) continue;
                n++;
                b.append("<li>").append(a.date).append(' ').append(gridTime(firstStart(a))).append(": ");
                for (int k = 0; k < a.rows.size(); k++) {
                    Row r = a.rows.get(k);
                    b.append(k > 0 ? ", " : "").append(esc(services.get(r.service).name)).append(" (").append(r.status).append(')');
                }
                b.append("</li>");
            }
            return page("Feedback", b.append("</ul>").append(n == 0 ? "<p>No appointments.</p>" : "").toString());
        }

        static String page(String title, String body) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
        }
    }

    // ------------------------------------------------------------------ HTTP routing

    static final class Router implements HttpHandler {
        final Store store;

        Router(Store store) { this.store = store; }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                if (path.startsWith("api_v6/")) {
                    byte[] body = ex.getRequestBody().readAllBytes();
                    Object answer;
                    synchronized (store) {
                        answer = api(path.substring(7), ex.getRequestMethod(), form(new String(body, StandardCharsets.UTF_8)));
                    }
                    if (answer == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String[] parts = path.split("/");
                String html = null;
                byte[] image = null;
                synchronized (store) {
                    if (parts.length == 6 && parts[0].equals("bill") && parts[1].equals("billDetail"))
                        html = store.billPage(new String[]{parts[2], parts[3], parts[4]}, query);
                    else if (path.equals("feedbackappointment/viewappointment")) html = store.feedbackPage(query);
                    else if (path.startsWith("files/businesslogo_mobile/")) image = store.logos.get(path.substring(26));
                    else if (path.startsWith("images/")) image = store.images.get(path.substring(7));
                    else if (path.equals("store/apps/details") && store.storeVersions.containsKey(query.get("id")))
                        html = "<!DOCTYPE html><html><head><title>" + esc(query.get("id")) + "</title></head><body>"
                                + "<div itemprop=\"softwareVersion\">" + esc(store.storeVersions.get(query.get("id")))
                                + "</div></body></html>";
                }
                if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                else if (image != null) send(ex, 200, "image/png", image);
                else send(ex, 404, "text/html; charset=utf-8", Store.page("Not found", "").getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }

        /** The answer for api_v6/{name}, or null for an unknown name. */
        Object api(String name, String method, Map<String, String> p) {
            Set<String> known = Set.of("manager_login", "manager_logout", "manager_branch_detail", "manage_appointment_by_manager",
                    "manage_block_time_by_manager", "set_appointment_by_manager", "reschedule_appointment_by_manager",
                    "appointment_info_for_manager", "category_with_all_services", "search_user_by_mobile",
                    "manage_referensial_user_by_manager", "user_info");
            if (!known.contains(name)) return null;
            try {
                if (!method.equals("POST")) throw new Fail("INVALID_METHOD", "Please use POST.");
                switch (name) {
                    case "manager_login": return store.login(p);
                    case "manager_logout": return store.logout(p);
                    case "manager_branch_detail": return store.branchDetail(p);
                    case "manage_appointment_by_manager": return store.manageAppointment(p);
                    case "manage_block_time_by_manager": return store.blockTime(p);
                    case "set_appointment_by_manager": return store.book(p, false);
                    case "reschedule_appointment_by_manager": return store.book(p, true);
                    case "appointment_info_for_manager": return store.appointmentInfo(p);
                    case "category_with_all_services": return store.catalogue(p);
                    case "search_user_by_mobile": return store.searchUser(p);
                    case "manage_referensial_user_by_manager": return store.registerUser(p);
                    default: return store.userInfo(p);
                }
            } catch (Fail f) {
                Map<String, Object> r = obj("status", "Failed", "key", f.key, "msg", f.msg);
                if (f.error != null) r.put("error", f.error);
                return r;
            }
        }

        static Map<String, String> form(String s) {
            Map<String, String> m = new HashMap<>();
            if (s == null) return m;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    m.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
                } catch (IllegalArgumentException ignored) {
                    // a malformed escape drops that pair
                }
            }
            return m;
        }

        static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }
}
