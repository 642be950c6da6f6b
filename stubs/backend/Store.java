// Stands in for the app's server (biology-service-v1): its database, kept in memory as JSON rows per table,
// with "relations" (follow, collect, praise, read) as rows of kind/from/to.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private int seq = 1000;
    private long lastTime;

    List<JsonObject> all(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    /** Wall-clock millis, strictly increasing so that rows made in one millisecond still sort by age. */
    long now() {
        lastTime = Math.max(java.time.Instant.now().toEpochMilli(), lastTime + 1);
        return lastTime;
    }

    JsonObject add(String table, JsonObject row) {
        if (str(row, "id") == null) {
            row.addProperty("id", newId(table.substring(0, 1)));
        }
        all(table).add(row);
        return row;
    }

    JsonObject get(String table, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject row : all(table)) {
            if (id.equals(str(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) {
            if (value != null && value.equals(str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject first(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    boolean remove(String table, String id) {
        return all(table).remove(get(table, id));
    }

    // ---- relations: kind is e.g. "follow" (user -> user), "collectForum" (user -> card) ----

    boolean related(String kind, String from, String to) {
        return !relations(kind, from, to).isEmpty();
    }

    /** Adds the relation; false when it already existed. */
    boolean relate(String kind, String from, String to) {
        if (related(kind, from, to)) {
            return false;
        }
        JsonObject row = new JsonObject();
        row.addProperty("from", from);
        row.addProperty("to", to);
        row.addProperty("at", now());
        all("rel:" + kind).add(row);
        return true;
    }

    /** Removes the relation; false when there was none. */
    boolean unrelate(String kind, String from, String to) {
        boolean found = false;
        for (Iterator<JsonObject> it = all("rel:" + kind).iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (from.equals(str(row, "from")) && to.equals(str(row, "to"))) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    /** Relations of a kind, newest first; a null end matches any. */
    List<JsonObject> relations(String kind, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = all("rel:" + kind);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            if ((from == null || from.equals(str(row, "from"))) && (to == null || to.equals(str(row, "to")))) {
                out.add(row);
            }
        }
        return out;
    }

    int count(String kind, String from, String to) {
        return relations(kind, from, to).size();
    }

    /** A field as text, the key matched without regard to case (the screens write userId, userid and userID). */
    static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                if (en.getKey().equalsIgnoreCase(key)) {
                    e = en.getValue();
                    break;
                }
            }
        }
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
