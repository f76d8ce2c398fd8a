package schoolserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school server's paths: maps each path, on the server address (base) or the API address
 * (api), to a collection and an operation, or to a handler of its own. Each part declares its paths in a
 * class schoolserver.routes.Routes&lt;Part&gt; (see README, "School server stand-in").
 */
public class Table {
    /** A part's route file: a class schoolserver.routes.Routes&lt;Part&gt; with a no-argument constructor. */
    public interface Part {
        void declare(Table t);
    }

    /** A path that computes its answer: returns the envelope's data, or a {@link Raw}, or throws {@link Fail}. */
    public interface Handler {
        Object answer(Req q) throws Fail;
    }

    private final Map<String, Route> base = new HashMap<>(), api = new HashMap<>();

    /** A path the app joins to its server address. A later declaration of the same path replaces the earlier. */
    public Route base(String path) {
        Route r = new Route();
        base.put(path, r);
        return r;
    }

    /** A path the app joins to its API address. */
    public Route api(String path) {
        Route r = new Route();
        api.put(path, r);
        return r;
    }

    Route route(boolean onApi, String path) {
        return (onApi ? api : base).get(path);
    }

    /**
     * One path's operation. Filters name posted parameters: "p" matches field p, "p=f" matches field f,
     * "p~f" (or "p~") matches when field f contains the posted text; parameters not posted are ignored.
     */
    public static class Route {
        Handler handler;

        /** Answers the matching items, paged by pageNumber/pageIndex + pageSize, or searchId + searchType (newest first). */
        public void list(String coll, String... filters) {
            handler = q -> page(q.list(coll, filters), q.params);
        }

        /** Answers the first matching item (data null when none). */
        public void get(String coll, String... filters) {
            handler = q -> {
                List<JsonObject> l = q.list(coll, filters);
                return l.isEmpty() ? null : l.get(0);
            };
        }

        /** Answers true when an item matches. */
        public void exists(String coll, String... filters) {
            handler = q -> !q.list(coll, filters).isEmpty();
        }

        /** Answers the number of matching items. */
        public void count(String coll, String... filters) {
            handler = q -> q.list(coll, filters).size();
        }

        /** Stores the posted parameters as a new item (with a new id) and answers it. Defaults: "field=value" (value may be an @-date, see README). */
        public void create(String coll, String... defaults) {
            handler = q -> {
                JsonObject o = new JsonObject();
                for (String d : defaults) {
                    String[] kv = d.split("=", 2);
                    o.add(kv[0], SchoolServer.value(kv[1]));
                }
                q.params.forEach(o::addProperty);
                return q.store.insert(coll, o);
            };
        }

        /** Writes the posted parameters into the items matching the keys (default "id"); answers the first. */
        public void update(String coll, String... keys) {
            handler = q -> {
                List<JsonObject> l = q.keyed(coll, keys);
                if (l.isEmpty()) throw new Fail("020101", "no such item");
                for (JsonObject o : l) q.merge(o);
                return l.get(0);
            };
        }

        /** Updates the items matching the keys, or creates one when none match; answers it. */
        public void set(String coll, String... keys) {
            handler = q -> {
                List<JsonObject> l = q.keyed(coll, keys);
                if (l.isEmpty()) l.add(q.store.insert(coll, new JsonObject()));
                for (JsonObject o : l) q.merge(o);
                return l.get(0);
            };
        }

        /** Removes the items matching the keys (default "id"; a comma list removes several); answers true. */
        public void delete(String coll, String... keys) {
            handler = q -> {
                List<JsonObject> l = q.keyed(coll, keys);
                if (l.isEmpty()) throw new Fail("020101", "no such item");
                q.store.all(coll).removeAll(l);
                return true;
            };
        }

        /** A path with code of its own. */
        public void compute(Handler h) {
            handler = h;
        }
    }

    static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
        l = new ArrayList<>(l);
        String type = p.get("searchType");
        if (type != null) {
            l.sort((a, b) -> Long.compare(Store.num(b.get("id")), Store.num(a.get("id"))));
            long id = p.get("searchId") == null ? -1 : (long) Double.parseDouble(p.get("searchId"));
            if (id > 0 && type.equals("1")) l.removeIf(o -> Store.num(o.get("id")) <= id);
            if (id > 0 && type.equals("2")) l.removeIf(o -> Store.num(o.get("id")) >= id);
        }
        int size = Req.num(p.get("pageSize"), 0);
        if (size <= 0) return l;
        int no = Req.num(p.containsKey("pageNumber") ? p.get("pageNumber") : p.get("pageIndex"), 1);
        int from = Math.min(l.size(), Math.max(0, no - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    /** What a handler is given: the posted parameters and files, the store and the server. */
    public static class Req {
        public final SchoolServer server;
        public final Store store;
        public final Map<String, String> params;
        public final Map<String, SchoolServer.Upload> files;

        Req(SchoolServer server, Map<String, String> params, Map<String, SchoolServer.Upload> files) {
            this.server = server;
            this.store = server.store();
            this.params = params;
            this.files = files;
        }

        /** A posted parameter, or null. */
        public String p(String name) {
            return params.get(name);
        }

        /** A posted parameter that must be there (else the 060111 "null params" failure). */
        public String need(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Fail("060111", "missing parameter " + name);
            return v;
        }

        /** The items of a collection that pass the filters (see {@link Route}). */
        public List<JsonObject> list(String coll, String... filters) {
            return store.find(coll, o -> {
                for (String f : filters) {
                    String[] pf = f.split("[=~]", 2);
                    String field = pf.length > 1 && !pf[1].isEmpty() ? pf[1] : pf[0], v = params.get(pf[0]);
                    if (v == null || v.isEmpty()) continue;
                    if (f.contains("~") ? !Store.str(o.get(field)).contains(v) : !Store.equal(o.get(field), v)) return false;
                }
                return true;
            });
        }

        /** Writes the posted parameters (all but "id") into an item. */
        public void merge(JsonObject o) {
            params.forEach((k, v) -> {
                if (!k.equals("id")) o.addProperty(k, v);
            });
        }

        List<JsonObject> keyed(String coll, String... keys) throws Fail {
            if (keys.length == 0) keys = new String[] {"id"};
            for (String k : keys) need(k.split("=")[0]);
            return list(coll, keys);
        }

        static int num(String s, int dflt) {
            try {
                return s == null ? dflt : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** A failure answer: a non-zero numeric result with info {msg, detail}. */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is (not in the envelope), e.g. a web page. */
    public static class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }
}
