package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's server, which can't be had: one process answering on two loopback ports, one for
 * the paths the app joins to its server address (base) and one for those it joins to its API address (api).
 * Paths come from the parts' route files (schoolserver.routes.Routes&lt;Part&gt;), data from server/school.json
 * and server/seed-&lt;part&gt;.json on the class path. Answers use the app's envelope
 * {"result":"0","info":{...},"data":...}. See README, "School server stand-in".
 */
public class SchoolServer {
    /** The parts, in load order; a later part's declaration of a path replaces an earlier one. */
    public static final String[] PARTS = {"start", "shared", "main", "classBrand", "teaching", "evaluation", "studentEvaluation", "archive", "office", "classLife", "attendance"};
    /** Where uploaded files are served back, on both ports. */
    public static final String FILES = "/files/";
    static final Gson GSON = new Gson();
    private static final Pattern DATE = Pattern.compile("@(today|now|day|ms)([+-]\\d+)?");

    private final Store store = new Store();
    private final Table table = new Table();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long last = System.nanoTime();
    private HttpServer base, api;
    private boolean log;

    /** An uploaded file. */
    public static class Upload {
        public final String name, contentType;
        public final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Starts the stand-in on two free loopback ports. */
    public static SchoolServer start() throws IOException {
        return start(0, 0);
    }

    public static SchoolServer start(int basePort, int apiPort) throws IOException {
        SchoolServer s = new SchoolServer();
        for (String part : PARTS) {
            String cls = "schoolserver.routes.Routes" + Character.toUpperCase(part.charAt(0)) + part.substring(1);
            try {
                ((Table.Part) Class.forName(cls).getDeclaredConstructor().newInstance()).declare(s.table);
            } catch (ClassNotFoundException e) {
                // this part has no paths (yet)
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(cls, e);
            }
        }
        s.reset();
        s.base = s.listen(basePort, false);
        s.api = s.listen(apiPort, true);
        return s;
    }

    /** Starts the stand-in alone: optional arguments base port and API port; prints both addresses. */
    public static void main(String[] args) throws IOException {
        SchoolServer s = args.length == 2 ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1])) : start();
        s.log = true;
        System.out.println("School server stand-in");
        System.out.println("  server address: " + s.baseUrl());
        System.out.println("  API address:    " + s.apiUrl());
    }

    public void stop() {
        base.stop(0);
        api.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + basePort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + apiPort();
    }

    public int basePort() {
        return base.getAddress().getPort();
    }

    public int apiPort() {
        return api.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Empties the store and the uploads and loads the seed files again. */
    public void reset() {
        synchronized (store) {
            store.clear();
            uploads.clear();
            seed("server/school.json");
            for (String part : PARTS) seed("server/seed-" + part + ".json");
        }
    }

    /** True when no request is open and none came or ended for the given time. */
    public boolean quiet(long millis) {
        return busy.get() == 0 && System.nanoTime() - last >= millis * 1_000_000L;
    }

    /** Keeps an uploaded file, records it in the collection "file" {uuid, name, url, size} and returns the record. */
    public JsonObject keep(Upload u) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        uploads.put(uuid, u);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.addProperty("name", u.name);
        o.addProperty("url", baseUrl() + FILES + uuid);
        o.addProperty("size", u.bytes.length);
        return store.insert("file", o);
    }

    /** The address of an uploaded file, or null. */
    public String fileUrl(String uuid) {
        JsonObject f = store.first("file", "uuid", uuid);
        return f == null ? null : Store.str(f.get("url"));
    }

    /**
     * A seed or default value: "@today", "@now", "@day", "@ms", each with an optional +N/-N days, are the date
     * (yyyy-MM-dd), the time (yyyy-MM-dd HH:mm:ss), the day's start and the time in epoch milliseconds.
     */
    public static JsonElement value(String s) {
        Matcher m = DATE.matcher(s);
        if (!m.matches()) return new JsonPrimitive(s);
        long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
        LocalDateTime t = LocalDateTime.now().plusDays(days);
        LocalDate d = t.toLocalDate();
        switch (m.group(1)) {
            case "today": return new JsonPrimitive(d.toString());
            case "now": return new JsonPrimitive(t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            case "day": return new JsonPrimitive(d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            default: return new JsonPrimitive(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
    }

    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> x.setValue(dates(x.getValue())));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, dates(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return value(e.getAsString());
        return e;
    }

    private void seed(String resource) {
        try (InputStream in = SchoolServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) store.load(dates(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    private HttpServer listen(int port, boolean onApi) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        h.createContext("/", x -> handle(x, onApi));
        h.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }));
        h.start();
        return h;
    }

    private void handle(HttpExchange x, boolean onApi) throws IOException {
        busy.incrementAndGet();
        last = System.nanoTime();
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            read(x, params, files);
            if (log) System.out.println((onApi ? "[api] " : "[base] ") + path + " " + params + (files.isEmpty() ? "" : " files " + files.keySet()));
            Upload file = path.startsWith(FILES) ? uploads.get(path.substring(FILES.length())) : null;
            if (file != null) {
                send(x, 200, file.contentType, file.bytes);
                return;
            }
            Table.Route r = table.route(onApi, path);
            JsonObject env = new JsonObject();
            int status = 200;
            try {
                if (r == null) {
                    status = 404;
                    throw new Table.Fail("060101", "no such path on the " + (onApi ? "API" : "server") + " address: " + path);
                }
                Object data;
                synchronized (store) {
                    data = r.handler.answer(new Table.Req(this, params, files));
                }
                if (data instanceof Table.Raw) {
                    send(x, 200, ((Table.Raw) data).contentType, ((Table.Raw) data).body);
                    return;
                }
                env.addProperty("result", "0");
                env.add("info", info("", ""));
                env.add("data", GSON.toJsonTree(data));
            } catch (Table.Fail f) {
                env.addProperty("result", f.code);
                env.add("info", info(f.getMessage(), f.getMessage()));
            }
            send(x, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            last = System.nanoTime();
            busy.decrementAndGet();
        }
    }

    private static JsonObject info(String msg, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        o.addProperty("detail", detail);
        return o;
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string, then a form-encoded or multipart body (android-async-http RequestParams). */
    private static void read(HttpExchange x, Map<String, String> params, Map<String, Upload> files) throws IOException {
        form(x.getRequestURI().getRawQuery(), params);
        byte[] body = x.getRequestBody().readAllBytes();
        String boundary = null;
        List<String> types = x.getRequestHeaders().get("Content-Type");
        for (String t : types == null ? List.<String>of() : types) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(t);
            if (m.find()) boundary = m.group(1);
        }
        if (boundary != null) multipart(body, boundary, params, files);
        else form(new String(body, StandardCharsets.UTF_8), params);
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            add(params, URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** "k[0]=a&k[1]=b" and repeated keys become one comma list k="a,b". */
    private static void add(Map<String, String> params, String key, String value) {
        params.merge(key.replaceAll("\\[\\d*]$", ""), value, (a, b) -> a + "," + b);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename == null) {
                add(params, name, new String(content, StandardCharsets.UTF_8));
            } else {
                Matcher m = Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(headers);
                files.put(name, new Upload(filename, m.find() ? m.group(1).trim() : "application/octet-stream", content));
            }
            at = next;
        }
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
