package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the school server's database: named collections of JSON objects, seeded from the data files
 * (see README, "School server stand-in"). The server runs one request at a time against it.
 */
public class Store {
    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();

    /** The live list of a collection (created empty on first use). */
    public List<JsonObject> all(String coll) {
        return data.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    public List<JsonObject> find(String coll, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Items whose field equals value (see {@link #equal}). */
    public List<JsonObject> where(String coll, String field, Object value) {
        return find(coll, o -> equal(o.get(field), String.valueOf(value)));
    }

    public JsonObject first(String coll, String field, Object value) {
        List<JsonObject> l = where(coll, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds an item, giving it the next numeric "id" when it has none. */
    public JsonObject insert(String coll, JsonObject o) {
        if (!o.has("id")) {
            long max = 0;
            for (JsonObject e : all(coll)) max = Math.max(max, num(e.get("id")));
            o.addProperty("id", max + 1);
        }
        all(coll).add(o);
        return o;
    }

    public int remove(String coll, Predicate<JsonObject> p) {
        int n = all(coll).size();
        all(coll).removeIf(p);
        return n - all(coll).size();
    }

    void clear() {
        data.clear();
    }

    /** Appends each collection of a seed object ({"collection": [items...]}), as they are (no ids added). */
    void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            for (JsonElement item : e.getValue().getAsJsonArray()) all(e.getKey()).add(item.getAsJsonObject());
    }

    /** The text of a value: "" for none, a primitive's string, else its JSON. */
    public static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonElement e) {
        try {
            return (long) Double.parseDouble(str(e));
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /**
     * True when a stored value and a posted value share an element: arrays count by element, and
     * comma lists ("1,2,3") on either side by item.
     */
    public static boolean equal(JsonElement stored, String posted) {
        Set<String> have = new HashSet<>();
        if (stored != null && stored.isJsonArray()) {
            for (JsonElement x : (JsonArray) stored) have.add(str(x));
        } else {
            for (String s : str(stored).split(",")) have.add(s.trim());
        }
        for (String s : posted.split(",")) if (have.contains(s.trim())) return true;
        return false;
    }
}
