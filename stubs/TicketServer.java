/*
 * TicketServer: a stand-in for the app's ticket, hotel, scenic and member servers
 * (http://www.*.example/...), for tests and tries. One HttpServer on 127.0.0.1:80 answers every
 * path the app calls, whatever the Host header, from a small timetable and catalogue of its own,
 * and keeps what was registered, booked and ordered in memory.
 *
 * Tests: stubs.TicketServer.start() (once per JVM, or again after stop()), with
 * -Djdk.net.hosts.file=stubs/hosts.
 * By hand (as root): java stubs/TicketServer.java
 * The release offered at /Tools/version.xml is read from -Dstubs.versionCode (default 1).
 *
 * Replies are one line of UTF-8: XML under a root element, or a bare digit with no newline.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Each request's path is matched case-insensitively in route, which runs under the class lock, so
 * every handler and the shared maps it reads or writes see one request at a time; handle then
 * turns a null result into 404, bytes into a package download, text starting with '<' into XML,
 * and any RuntimeException into 500 with its message. The steps depend on one another: a bus order
 * needs a member's name and password from an earlier registration, and it lowers the seats that
 * bus searches report for that date. A hotel booking succeeds only with a trade code from an
 * earlier room-type query for the same hotel and dates. Bus, hotel and ticket bookings are all
 * stored under an id card, which the order list matches against its UserID.
 */
public final class TicketServer {
    private static final Charset U = StandardCharsets.UTF_8;
    private static HttpServer server;

    private TicketServer() {}

    /** Starts the server once per JVM; returns when it is listening. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            s.createContext("/", TicketServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ticket-stub");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the dispatcher thread, which inherits it, is one too
            // and never keeps a test JVM alive.
            Thread starter = new Thread(s::start, "ticket-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:80", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting", e);
        }
    }

    /** Stops the server, so that a test can see the app with its server away; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("TicketServer listening on http://127.0.0.1:80/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- catalogue

    /** code, company, from, to, departure, minutes in the air, full fare, model, meal (1/0) */
    private static final String[][] FLIGHTS = rows("""
        CA1501,中国国航,北京,上海,08:00,135,1240,空客A330,1
        MU5102,东方航空,北京,上海,12:30,130,1240,波音737,1
        HU7605,海南航空,北京,上海,21:30,140,1240,波音737,0
        MU5101,东方航空,上海,北京,07:30,140,1240,波音737,1
        CA1502,中国国航,上海,北京,18:00,135,1240,空客A330,1
        CZ3100,南方航空,北京,广州,08:30,205,1700,空客A380,1
        CA1315,中国国航,北京,广州,22:40,200,1700,波音777,0
        CZ3101,南方航空,广州,北京,09:00,195,1700,空客A380,1
        CZ3520,南方航空,上海,广州,10:15,150,1280,空客A321,1
        MU5301,东方航空,广州,上海,15:45,140,1280,空客A321,1
        CA1702,中国国航,北京,杭州,07:50,130,1130,波音737,1
        CA1703,中国国航,杭州,北京,13:20,135,1130,波音737,1
        CZ3539,南方航空,杭州,广州,11:05,125,1120,空客A320,0
        CZ3540,南方航空,广州,杭州,16:30,120,1120,空客A320,1
        CZ3816,南方航空,南京,广州,09:40,135,1180,波音737,1
        CZ3815,南方航空,广州,南京,14:10,130,1180,波音737,1
        CA1819,中国国航,北京,南京,19:05,110,1010,空客A320,0
        CA1820,中国国航,南京,北京,08:20,115,1010,空客A320,1""");
    private static final Map<String, String> AIRPORTS = Map.of("北京", "首都机场", "上海", "虹桥机场",
            "广州", "白云机场", "杭州", "萧山机场", "南京", "禄口机场");

    /** code, model, departure from the first stop, stops as city:minutes after departure:km */
    private static final String[][] TRAINS = rows("""
        G1,高速动车,09:00,北京:0:0;南京:230:1023;上海:288:1318
        G2,高速动车,09:00,上海:0:0;南京:62:295;北京:288:1318
        G7,高速动车,14:00,北京:0:0;南京:224:1023;上海:290:1318;杭州:350:1477
        D311,动车组,19:34,北京:0:0;南京:580:1023;上海:700:1318
        G79,高速动车,10:00,北京:0:0;武汉:256:1229;广州:480:2298
        G80,高速动车,10:00,广州:0:0;武汉:225:1069;北京:480:2298
        G1301,高速动车,08:00,上海:0:0;杭州:50:159;广州:420:1790
        G7582,高速动车,07:10,杭州:0:0;上海:60:159;南京:165:454
        T109,空调特快,20:05,北京:0:0;南京:690:1023;上海:880:1318
        K1805,快速,11:20,杭州:0:0;南京:230:250;武汉:860:786;广州:1980:1855""");

    /** code, company code, from, to, departure, fee, model, seats */
    private static final String[][] BUSES = rows("""
        B101,SH01,上海,杭州,07:30,68,大型高一,45
        B103,SH01,上海,杭州,13:00,68,大型高一,45
        B105,SH02,上海,南京,08:10,92,大型高二,39
        B201,HZ01,杭州,上海,09:00,68,大型高一,45
        B203,HZ01,杭州,南京,10:20,95,中型高级,30
        B301,NJ01,南京,上海,07:50,92,大型高二,39
        B303,NJ01,南京,杭州,14:30,95,中型高级,30
        B305,NJ02,南京,上海,18:40,88,中型高级,4""");

    /** code, city, district, name, stars, standard room's nightly price, address, phone */
    private static final String[][] HOTELS = rows("""
        H101,北京,朝阳区,北京国贸大酒店,5,880,建国门外大街1号,010-65052277
        H102,北京,东城区,王府井饭店,4,520,王府井大街57号,010-65128899
        H103,北京,海淀区,中关村学苑宾馆,3,320,中关村大街35号,010-62571188
        H104,北京,西城区,西单快捷酒店,2,168,西单北大街120号,010-66012345
        H105,北京,朝阳区,望京商务酒店,3,380,望京街9号,010-64701234
        H201,上海,浦东新区,浦江滨江大酒店,5,980,滨江大道2727号,021-58821234
        H202,上海,黄浦区,外滩花园酒店,4,650,中山东一路18号,021-63231234
        H203,上海,徐汇区,徐家汇假日酒店,3,360,漕溪北路88号,021-64871234
        H204,上海,静安区,静安快捷酒店,2,128,延安中路500号,021-62471234
        H301,广州,天河区,天河国际大酒店,5,760,天河路208号,020-38881234
        H302,广州,越秀区,越秀宾馆,3,280,北京路99号,020-83331234
        H303,广州,海珠区,海珠快捷酒店,1,99,江南大道中168号,020-84441234
        H401,杭州,西湖区,西湖湖滨大酒店,5,1080,北山街78号,0571-87981234
        H402,杭州,上城区,河坊街客栈,2,158,河坊街120号,0571-87801234
        H403,杭州,滨江区,滨江商务酒店,4,450,江南大道588号,0571-86691234
        H501,南京,玄武区,玄武湖大酒店,4,580,玄武巷1号,025-84431234
        H502,南京,秦淮区,夫子庙宾馆,3,260,贡院街68号,025-86621234
        H503,南京,鼓楼区,鼓楼快捷酒店,2,138,中山北路30号,025-83301234""");
    private static final List<String> PRICES = List.of("不限", "￥0--￥150", "￥150--￥300", "￥300--￥450",
            "￥450--￥600", "￥600以上");
    private static final List<String> STARS = List.of("不限", "五星级/豪华", "四星级/高档", "三星级/舒适", "二星级以下/经济");

    /** code, city, name, opening hours, note, tickets as id:name:price:list price:least volume */
    private static final String[][] SPOTS = rows("""
        S01,北京,故宫博物院,08:30-17:00,明清两代的皇家宫殿，世界文化遗产。,T0101:成人票:55:60:1;T0102:学生票:18:20:1;T0103:团体票:45:60:10
        S02,北京,八达岭长城,07:30-18:00,万里长城最具代表性的一段。,T0201:成人票:38:40:1;T0202:缆车联票:130:140:1
        S03,北京,颐和园,06:30-18:00,保存最完整的清代皇家园林。,T0301:联票:55:60:1;T0302:门票:28:30:1
        S12,北京,天坛公园,06:00-21:00,明清帝王祭天的坛庙建筑群。,T1201:联票:34:35:1
        S13,北京,北京动物园,07:30-18:00,历史悠久的城市动物园。,T1301:门票:15:15:1
        S04,上海,东方明珠塔,08:00-21:30,浦江畔的电视塔，可俯瞰外滩。,T0401:二球联票:180:199:1;T0402:三球联票:200:220:1
        S05,上海,上海野生动物园,08:00-17:00,车入区与步行区相结合的动物园。,T0501:成人票:115:130:1;T0502:儿童票:60:65:1
        S06,广州,长隆欢乐世界,09:30-18:00,大型游乐园。,T0601:成人票:230:250:1;T0602:儿童票:160:175:1;T0603:团体票:200:250:20
        S07,广州,广州塔,09:00-22:30,珠江边的观光塔。,T0701:观光票:135:150:1
        S08,杭州,西湖游船,08:00-17:00,泛舟西湖，登三潭印月。,T0801:游船票:50:55:1;T0802:三潭印月联票:65:70:1
        S09,杭州,灵隐飞来峰,07:00-18:00,千年古刹与石窟造像。,T0901:飞来峰门票:42:45:1
        S10,南京,秦淮河游船,09:00-22:00,夫子庙一带的秦淮风光。,T1001:日游票:70:80:1;T1002:夜游票:90:100:1
        S11,南京,总统府,08:30-17:00,近代史遗址博物馆。,T1101:成人票:36:40:1;T1102:团体票:30:40:15""");

    // ---------------------------------------------------------------- state (guarded by route)

    private static final Set<String> DEVICES = new HashSet<>();
    private static final Map<String, String[]> MEMBERS = new HashMap<>(); // name -> pwd, id card, phone
    private static final Map<String, Integer> SOLD = new HashMap<>();     // bus@date -> seats sold
    private static final Map<String, String[]> TRADES = new HashMap<>();  // trade code -> hotel, start, end
    private static final List<String[]> ORDERS = new ArrayList<>();       // id card, what, when
    private static final Map<Integer, String> IMAGES = new HashMap<>();
    private static int tradeSeq = 1000;

    // ---------------------------------------------------------------- http

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            URI uri = ex.getRequestURI();
            Object r = route(uri.getPath(), params(uri.getRawQuery()));
            if (r == null) {
                status = 404;
                body = "not found".getBytes(U);
            } else if (r instanceof byte[]) {
                type = "application/vnd.android.package-archive";
                body = (byte[]) r;
            } else {
                String s = (String) r;
                if (s.startsWith("<")) type = "text/xml; charset=utf-8";
                body = s.getBytes(U);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(U);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized Object route(String path, Map<String, String> q) {
        switch (path.toLowerCase(Locale.ROOT)) {
            case "/member/mobilephoneclient.aspx": return device(q);
            case "/tools/version.xml": return version();
            case "/plane/mobileplanesearch.aspx": return planes(q);
            case "/train/mobiletrainsearch.aspx": return trains(q);
            case "/bus/mobilebussearch.aspx": return buses(q);
            case "/bus/mobilebusorder.aspx": return busOrder(q);
            case "/hotel/mobilehoteladdr.aspx": return districts(q);
            case "/hotel/mobilehotelsearch.aspx": return hotels(q);
            case "/hotel/mobilehotelrtdetail.aspx": return roomTypes(q);
            case "/hotel/mobilehotelrtprice.aspx": return roomPrice(q);
            case "/hotel/mobilehotelbooking.aspx": return hotelBooking(q);
            case "/scenery/mobiletravelsearch.aspx": return spots(q);
            case "/scenery/mobiletravelbooking.aspx": return spotBooking(q);
            case "/member/mobileregister.aspx": return register(q);
            case "/member/mobilelogining.aspx": return login(q);
            case "/bus/admin/mobiletradecode.aspx": return orderList(q);
            default: return path.regionMatches(true, 0, "/Tools/", 0, 7) ? apk(path.substring(7)) : null;
        }
    }

    /** Query parameters, names matched case-insensitively, values decoded as UTF-8 and trimmed. */
    private static Map<String, String> params(String raw) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)).trim(), i < 0 ? "" : decode(kv.substring(i + 1)).trim());
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, U);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%': keep the value as sent
        }
    }

    // ---------------------------------------------------------------- members and devices

    private static String device(Map<String, String> q) {
        String id = p(q, "UUID");
        if (!"1".equals(p(q, "type")) || !id.matches("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")) return "0";
        DEVICES.add(id.toLowerCase(Locale.ROOT));
        return "1";
    }

    private static String register(Map<String, String> q) {
        String name = p(q, "UserName"), pwd = p(q, "UserPwd"), id = p(q, "UserID"), phone = p(q, "UserPhone");
        if (name.isEmpty() || pwd.isEmpty() || id.isEmpty() || phone.isEmpty()) return "2";
        if (MEMBERS.containsKey(name)) return "1";
        MEMBERS.put(name, new String[] {pwd, id, phone});
        return "0";
    }

    private static String[] member(String name, String pwd) {
        String[] m = MEMBERS.get(name);
        return m != null && m[0].equals(pwd) ? m : null;
    }

    private static String login(Map<String, String> q) {
        String[] m = member(p(q, "UserName"), p(q, "UserPwd"));
        if (m == null) return "<Root/>";
        return el(new StringBuilder("<Root><login>"), "UserID", m[1], "UserPhone", m[2]).append("</login></Root>").toString();
    }

    private static void order(String idCard, String what) {
        ORDERS.add(new String[] {idCard, what,
            LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))});
    }

    private static String orderList(Map<String, String> q) {
        StringBuilder b = new StringBuilder("<Root>");
        String id = p(q, "UserID");
        if (p(q, "Type").equalsIgnoreCase("list") && !id.isEmpty()) {
            for (String[] o : ORDERS) {
                if (o[0].equals(id)) el(b.append("<Item>"), "Name", o[1], "CreateTime", o[2]).append("</Item>");
            }
        }
        return b.append("</Root>").toString();
    }

    // ---------------------------------------------------------------- releases

    private static int versionCode() {
        try {
            return Math.max(1, Integer.parseInt(System.getProperty("stubs.versionCode", "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String apkName(int code) {
        return "norsaro-" + code + ".0.apk";
    }

    private static String version() {
        int code = versionCode();
        return el(new StringBuilder("<Root><Version>"), "ApkName", apkName(code), "VersionName", code + ".0",
            "VersionCode", code, "ApkUrl", "http://www.ticketapp.example/Tools/" + apkName(code))
            .append("</Version></Root>").toString();
    }

    /** Any release up to the current one, as a small zip naming its version. */
    private static byte[] apk(String name) {
        for (int c = 1; c <= versionCode(); c++) {
            if (!apkName(c).equals(name)) continue;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(("norsaro " + c + ".0 (versionCode " + c + ")\n").getBytes(U));
                z.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        }
        return null;
    }

    // ---------------------------------------------------------------- flights, trains, buses

    private static String planes(Map<String, String> q) {
        StringBuilder b = new StringBuilder("<Root>");
        LocalDate d = date(p(q, "time"));
        for (String[] f : FLIGHTS) {
            if (d == null || !f[2].equals(p(q, "fromAddr")) || !f[3].equals(p(q, "toAddr"))) continue;
            int dep = minutes(f[4]), dur = num(f[5]), fare = num(f[6]);
            // Cheaper midweek and on early or late flights, dearer in the summer and October holidays.
            int disc = new int[] {85, 70, 65, 75, 95, 90, 100}[d.getDayOfWeek().getValue() - 1];
            if (d.getMonthValue() == 7 || d.getMonthValue() == 8 || d.getMonthValue() == 10) disc += 10;
            if (dep < 480 || dep >= 1260) disc -= 10;
            disc = Math.max(40, Math.min(100, disc));
            el(b.append("<Item>"), "PlaneCode", f[0], "Company", f[1], "TimeStart", dep, "TimeEnd", (dep + dur) % 1440,
                "SiteFrom", f[2] + AIRPORTS.get(f[2]), "SiteTo", f[3] + AIRPORTS.get(f[3]),
                "Low", Math.round(fare * disc / 1000.0) * 10, "Discount", disc + "%", "Food", f[8].equals("1") ? "有" : "",
                "Surcharge", dur >= 150 ? 140 : 70, "Model", f[7]).append("</Item>");
        }
        return b.append("</Root>").toString();
    }

    private static String trains(Map<String, String> q) {
        StringBuilder b = new StringBuilder("<Root>");
        String from = p(q, "fromAddr"), to = p(q, "toAddr");
        for (String[] t : TRAINS) {
            String[] stops = t[3].split(";");
            String[] a = null, z = null;
            for (String s : stops) {
                String[] st = s.split(":");
                if (a == null && st[0].equals(from)) a = st;
                else if (a != null && st[0].equals(to)) { z = st; break; }
            }
            if (z == null) continue;
            int start = minutes(t[2]), m1 = num(a[1]), m2 = num(z[1]), km = num(z[2]) - num(a[2]);
            double hard, soft; // yuan per km, by train class
            switch (t[0].charAt(0)) {
                case 'G': hard = 0.46; soft = 0.74; break;
                case 'D': hard = 0.31; soft = 0.49; break;
                case 'T': hard = 0.11; soft = 0.33; break;
                default: hard = 0.10; soft = 0.30;
            }
            el(b.append("<Item>"), "TrainCode", t[0], "Model", t[1], "SiteStart", stops[0].split(":")[0],
                "SiteEnd", stops[stops.length - 1].split(":")[0], "SiteFrom", from, "SiteTo", to,
                "TimeStart", (start + m1) % 1440, "TimeEnd", (start + m2) % 1440, "RunTime", m2 - m1,
                "HardFee", Math.round(km * hard), "SoftFee", Math.round(km * soft)).append("</Item>");
        }
        return b.append("</Root>").toString();
    }

    private static String buses(Map<String, String> q) {
        StringBuilder b = new StringBuilder("<Root>");
        LocalDate d = date(p(q, "time"));
        for (String[] s : BUSES) {
            if (d == null || !s[2].equals(p(q, "fromAddr")) || !s[3].equals(p(q, "toAddr"))) continue;
            el(b.append("<Item>"), "BusCode", s[0], "StartTime", s[4], "StartDate", d, "FromAddr", s[2], "ToAddr", s[3],
                "Fee", s[5], "Model", s[6], "Surplus", num(s[7]) - SOLD.getOrDefault(s[0] + "@" + d, 0),
                "ComapnyCode", s[1]).append("</Item>");
        }
        return b.append("</Root>").toString();
    }

    /** Content: CompanyCode,BusCode,Model,FromAddr,ToAddr,StartDate,StartTime,Number,Fee,,phone,id */
    private static String busOrder(Map<String, String> q) {
        String[] m = member(p(q, "UserName"), p(q, "UserPWD"));
        if (m == null) return "1";
        String[] c = p(q, "Content").split(",", -1);
        if (c.length < 8) return "5";
        LocalDate d = date(c[5]);
        int n = num(c[7]);
        if (d == null || n < 0) return "5";
        for (String[] s : BUSES) {
            if (!s[1].equals(c[0].trim()) || !s[0].equals(c[1].trim()) || !s[2].equals(c[3].trim()) || !s[3].equals(c[4].trim())
                || !s[4].equals(c[6].trim())) continue;
            String key = s[0] + "@" + d;
            int sold = SOLD.getOrDefault(key, 0);
            if (sold + n > num(s[7])) return "2";
            SOLD.put(key, sold + n);
            order(m[1], s[2] + "→" + s[3] + " " + s[0] + " " + d + " " + s[4] + " ×" + n + "张");
            return "0";
        }
        return "2";
    }

    // ---------------------------------------------------------------- hotels

    private static String districts(Map<String, String> q) {
        Set<String> s = new LinkedHashSet<>(List.of("不限"));
        for (String[] h : HOTELS) if (h[1].equals(p(q, "HotelCity"))) s.add(h[2]);
        return String.join(",", s);
    }

    private static String hotels(Map<String, String> q) {
        String city = p(q, "cityName"), name = p(q, "hotelname"), addr = p(q, "Addr");
        int pi = PRICES.indexOf(p(q, "Prices")), si = STARS.indexOf(p(q, "State"));
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < HOTELS.length; i++) {
            String[] h = HOTELS[i];
            int star = num(h[4]), low = num(h[5]);
            if ((city.isEmpty() || h[1].equals(city)) && h[3].contains(name)
                && (addr.isEmpty() || addr.equals("不限") || h[2].equals(addr))
                && (pi < 1 || low >= 150 * (pi - 1) && (pi == 5 || low < 150 * pi))
                && (si < 1 || (si == 4 ? star <= 2 : star == 6 - si))) hits.add(i);
        }
        StringBuilder b = el(new StringBuilder("<Root>"), "PageCount", (hits.size() + 2) / 3);
        for (int i : page(hits, p(q, "PageIndex"))) {
            String[] h = HOTELS[i];
            el(b.append("<Hotel><Info>"), "Img", png(i), "Name", h[3], "HotelCode", h[0], "Address", h[1] + h[2] + h[6],
                "Tel", h[7], "Note", "★".repeat(num(h[4])) + " " + h[2] + "，" + h[5] + "元起")
                .append("</Info></Hotel>");
        }
        return b.append("</Root>").toString();
    }

    private static String[] hotel(String code) {
        for (String[] h : HOTELS) if (h[0].equals(code)) return h;
        return null;
    }

    /** code, name, bed, nightly price, guarantee (1/0), guarantee type, hold time */
    private static String[][] rooms(String[] h) {
        int star = num(h[4]), base = num(h[5]);
        String[] std = {"R1", "标准间", "双床", "" + base, "0", "", ""};
        String[] dbl = {"R2", "大床房", "大床", "" + (base + base / 4), "1", "CRED", star >= 4 ? "20：00" : "18：00"};
        String[] ste = {"R3", "豪华套房", "大床", "" + base * 2, "1", "COMP", "18：00"};
        return star >= 3 ? new String[][] {std, dbl, ste} : new String[][] {std, dbl};
    }

    private static String[] room(String[] h, String code) {
        if (h != null) for (String[] r : rooms(h)) if (r[0].equals(code)) return r;
        return null;
    }

    /** Nights between the two dates, or 0 when either is bad or the stay is empty. */
    private static long nights(LocalDate s, LocalDate e) {
        return s == null || e == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(s, e));
    }

    private static String roomTypes(Map<String, String> q) {
        String[] h = hotel(p(q, "HotelCode"));
        LocalDate s = date(p(q, "StartDate")), e = date(p(q, "EndDate"));
        long n = nights(s, e);
        if (h == null || n == 0) return "<Root><TradeCode/><RoomTypeList/></Root>";
        String code = "TC" + ++tradeSeq;
        TRADES.put(code, new String[] {h[0], s.toString(), e.toString()});
        StringBuilder b = el(new StringBuilder("<Root>"), "TradeCode", code).append("<RoomTypeList>");
        for (String[] r : rooms(h)) {
            el(b.append("<RoomType>"), "RoomTypeCode", r[0], "RoomTypeName", r[1], "BedType", r[2],
                "Displayprice", r[3], "Amountprice", num(r[3]) * n).append("</RoomType>");
        }
        return b.append("</RoomTypeList></Root>").toString();
    }

    private static String roomPrice(Map<String, String> q) {
        String[] r = room(hotel(p(q, "HotelCode")), p(q, "RoomTypeCode"));
        long n = nights(date(p(q, "StartDate")), date(p(q, "EndDate")));
        if (r == null || n == 0) return "<Root/>";
        return el(new StringBuilder("<Root><Realtime>"), "Guarantee", r[4], "GuaranteeType", r[5],
            "Total", num(r[3]) * n, "HoldTime", r[6]).append("</Realtime></Root>").toString();
    }

    private static String hotelBooking(Map<String, String> q) {
        String fail = "<Root><Success>0</Success></Root>";
        for (String k : "TradeCode Phone nVolume hVolume HotelCode RoomTypeCode StartDate EndDate AET ALT CodeID RealName".split(" ")) {
            if (p(q, k).isEmpty()) return fail;
        }
        String[] t = TRADES.get(p(q, "TradeCode")), h = hotel(p(q, "HotelCode")), r = room(h, p(q, "RoomTypeCode"));
        LocalDate s = date(p(q, "StartDate")), e = date(p(q, "EndDate"));
        int rooms = num(p(q, "nVolume")), alt = hour(p(q, "ALT"));
        if (t == null || r == null || nights(s, e) == 0 || !t[0].equals(h[0]) || !t[1].equals(s.toString())
            || !t[2].equals(e.toString()) || rooms < 1 || num(p(q, "hVolume")) < 1 || alt < 0) return fail;
        // A guaranteed room needs a card: always for COMP, for CRED when arriving after the hold time.
        if (r[4].equals("1") && p(q, "CreditNo").isEmpty() && (r[5].equals("COMP") || late(alt) > late(hour(r[6])))) {
            return "<Root><Success>False</Success></Root>";
        }
        order(p(q, "CodeID"), h[3] + " " + r[1] + " ×" + rooms + "间 " + s + "至" + e);
        return "<Root><Success>True</Success></Root>";
    }

    /** Hour of a time like 2200, 0200 or 18：00; -1 when there is none. */
    private static int hour(String s) {
        String d = s.replaceAll("\\D", "");
        if (d.isEmpty() || d.length() > 4) return -1;
        int h = d.length() > 2 ? num(d) / 100 : num(d);
        return h < 24 ? h : -1;
    }

    /** Hours before 06:00 count as after midnight, as the app's CompareTime does. */
    private static int late(int hour) {
        return hour < 6 ? hour + 24 : hour;
    }

    // ---------------------------------------------------------------- scenic spots

    private static String spots(Map<String, String> q) {
        String name = p(q, "TravelName"), city = p(q, "CityName");
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < SPOTS.length; i++) {
            if (SPOTS[i][2].contains(name) && (city.isEmpty() || SPOTS[i][1].equals(city))) hits.add(i);
        }
        StringBuilder b = el(new StringBuilder("<Root>"), "PageCount", (hits.size() + 2) / 3);
        for (int i : page(hits, p(q, "PageIndex"))) {
            String[] s = SPOTS[i];
            String[] cheapest = null;
            StringBuilder tickets = new StringBuilder("<Tickets>");
            for (String tk : s[5].split(";")) {
                String[] t = tk.split(":");
                if (cheapest == null || num(t[2]) < num(cheapest[2])) cheapest = t;
                el(tickets.append("<Ticket>"), "Id", t[0], "Name", t[1], "PresentPrice", t[2], "StorePrice", t[3],
                    "LowestVolume", t[4]).append("</Ticket>");
            }
            el(b.append("<Attracions><Info>"), "Img", png(100 + i), "Name", s[2], "PresentPrice", cheapest[2],
                "StorePrice", cheapest[3], "OperateDate", s[3], "Note", s[4])
                .append("</Info>").append(tickets).append("</Tickets></Attracions>");
        }
        return b.append("</Root>").toString();
    }

    private static String spotBooking(Map<String, String> q) {
        for (String k : new String[] {"Phone", "Volume", "nId", "TravelDate", "CodeID"}) if (p(q, k).isEmpty()) return "0";
        int volume = num(p(q, "Volume"));
        for (String[] s : SPOTS) {
            for (String tk : s[5].split(";")) {
                String[] t = tk.split(":");
                if (!t[0].equals(p(q, "nId"))) continue;
                if (volume < Math.max(1, num(t[4]))) return "1";
                LocalDate d = date(p(q, "TravelDate"));
                order(p(q, "CodeID"), s[2] + " " + t[1] + " ×" + volume + "张 " + (d == null ? p(q, "TravelDate") : d));
                return "2";
            }
        }
        return "1";
    }

    // ---------------------------------------------------------------- helpers

    private static String[][] rows(String text) {
        return text.lines().map(l -> l.trim().split(",")).toArray(String[][]::new);
    }

    private static String p(Map<String, String> q, String name) {
        return q.getOrDefault(name, "");
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int minutes(String hhmm) {
        return num(hhmm.substring(0, 2)) * 60 + num(hhmm.substring(3));
    }

    /** A date as yyyy-M-d or yyyyMMdd, or null. */
    private static LocalDate date(String s) {
        for (String f : new String[] {"uuuu-M-d", "uuuuMMdd"}) {
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(f).withResolverStyle(ResolverStyle.STRICT));
            } catch (RuntimeException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The 3 entries of a 1-based page (a bad or missing index means page 1). */
    private static List<Integer> page(List<Integer> all, String index) {
        int from = (Math.max(1, num(index)) - 1) * 3;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + 3));
    }

    /** Appends name/value pairs as elements, escaping text so it survives the app's one-line read. */
    private static StringBuilder el(StringBuilder b, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            StringBuilder v = new StringBuilder();
            for (char c : String.valueOf(kv[i + 1]).toCharArray()) {
                switch (c) {
                    case '&': v.append("&amp;"); break;
                    case '<': v.append("&#60;"); break; // not &lt;, which the app turns back into '<'
                    case '>': v.append("&#62;"); break;
                    case '\r': v.append("&#13;"); break;
                    case '\n': v.append("&#10;"); break;
                    default: v.append(c);
                }
            }
            b.append('<').append(kv[i]);
            if (v.length() == 0) b.append("/>");
            else b.append('>').append(v).append("</").append(kv[i]).append('>');
        }
        return b;
    }

    /** Base64 of a small solid-colour PNG, one colour per seed. */
    private static String png(int seed) {
        return IMAGES.computeIfAbsent(seed, k -> {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((k * 0.137f) % 1f, 0.45f, 0.85f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        });
    }
}
