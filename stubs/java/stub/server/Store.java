package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the platform's API (see FreightServer): its in-memory tables and the
 * generic model operations on them, driven by the forms file.
 * <p>
 * A table is a list of rows; a row maps entity names ("Waybill", "Route", ...) to entity maps and
 * holds its {@code license}. A form (forms.json, keyed by formId) names:
 * {@code table}; {@code key}, the main entity's id ("Waybill.billId"); {@code owner}, the field
 * that must equal the logged-in carrier's id; {@code filters}, request parameter → field, matched
 * exactly (a repeated parameter matches any of its values); {@code search}, request parameter →
 * fields, matched as a substring of any of them; {@code entity}, the template loadEntity answers;
 * {@code select}, the option lists initFormSelect answers; {@code code} and {@code status}, a saved
 * row's number and status entity (see assignCode, status).
 */
class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Map<String, Object> tables;
    final Map<String, Object> forms;

    @SuppressWarnings("unchecked")
    Store(String seedJson, String formsJson) {
        tables = (Map<String, Object>) parse(seedJson);
        forms = (Map<String, Object>) parse(formsJson);
    }

    /** JSON to plain maps, lists, strings, booleans, and numbers as Long when whole, else Double. */
    static Object parse(String json) {
        return json == null || json.isEmpty() ? null : plain(JsonParser.parseString(json));
    }

    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            try {
                return d.longValueExact();
            } catch (ArithmeticException notWhole) {
                return d.doubleValue();
            }
        }
        return p.getAsString();
    }

    static Object copy(Object o) {
        return plain(GSON.toJsonTree(o));
    }

    /** A value as the requests spell it: "" for null, whole numbers without ".0". */
    static String text(Object v) {
        if (v instanceof Double || v instanceof Float) {
            BigDecimal d = BigDecimal.valueOf(((Number) v).doubleValue());
            return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
        }
        return v == null ? "" : v.toString();
    }

    /** Whether a stored value equals a request value; numbers compare by value ("10" = 10.0). */
    static boolean same(Object stored, String value) {
        if (stored instanceof Number) {
            try {
                return new BigDecimal(text(stored)).compareTo(new BigDecimal(value.trim())) == 0;
            } catch (NumberFormatException notNumber) {
                return false;
            }
        }
        return text(stored).equals(value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    /** "Waybill.billStatus" read from a row; a path without a dot is a field of a flat row ("contract"). */
    static Object get(Map<String, Object> row, String path) {
        String[] p = path.split("\\.", 2);
        if (p.length == 1) {
            return row.get(path);
        }
        Map<String, Object> entity = map(row.get(p[0]));
        return entity == null ? null : entity.get(p[1]);
    }

    static void set(Map<String, Object> row, String path, Object value) {
        String[] p = path.split("\\.", 2);
        Map<String, Object> entity = map(row.get(p[0]));
        if (entity == null) {
            entity = new LinkedHashMap<>();
            row.put(p[0], entity);
        }
        entity.put(p[1], value);
    }

    static String lowerFirst(String s) {
        return s.substring(0, 1).toLowerCase() + s.substring(1);
    }

    static String upperFirst(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /** The live rows of a table (an empty table is made on first use). */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The form for a formId; "1020143.0" (an id read back from a DataMap) names form 1020143. */
    Map<String, Object> form(String formId) {
        return formId == null ? null : map(forms.get(formId.trim().replaceAll("\\.0+$", "")));
    }

    /**
     * The form whose {@code lookup} equals these inputNames ("code"): the screens send a look-up
     * by number (doSearchByEntity) without a formId.
     */
    Map<String, Object> lookupForm(String inputNames) {
        for (Object f : forms.values()) {
            Map<String, Object> form = map(f);
            if (form != null && inputNames.equals(form.get("lookup"))) {
                return form;
            }
        }
        return null;
    }

    boolean owns(Map<String, Object> form, Map<String, Object> row, long userId) {
        Object owner = form.get("owner");
        return owner == null || same(get(row, (String) owner), String.valueOf(userId));
    }

    /** The rows the user may see through the form. */
    List<Map<String, Object>> visible(Map<String, Object> form, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows((String) form.get("table"))) {
            if (owns(form, row, userId)) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * The visible rows and, for a form marked {@code claim}, the rows of no carrier yet (owner 0):
     * records the platform holds before their person registers, which a look-up by number finds
     * and a save makes the user's.
     */
    List<Map<String, Object>> claimable(Map<String, Object> form, long userId) {
        List<Map<String, Object>> out = visible(form, userId);
        if (Boolean.TRUE.equals(form.get("claim"))) {
            for (Map<String, Object> row : rows((String) form.get("table"))) {
                if (same(get(row, (String) form.get("owner")), "0")) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** The visible rows that pass the form's filters and searches for these request parameters. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> search(Map<String, Object> form, Map<String, List<String>> params, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> filters = map(form.get("filters"));
        Map<String, Object> searches = map(form.get("search"));
        rowLoop:
        for (Map<String, Object> row : visible(form, userId)) {
            if (filters != null) {
                for (Map.Entry<String, Object> f : filters.entrySet()) {
                    Object stored = get(row, (String) f.getValue());
                    boolean asked = false;
                    boolean match = false;
                    for (String v : params.getOrDefault(f.getKey(), new ArrayList<>())) {
                        if (!v.isEmpty()) {
                            asked = true;
                            match |= same(stored, v);
                        }
                    }
                    if (asked && !match) {
                        continue rowLoop;
                    }
                }
            }
            if (searches != null) {
                for (Map.Entry<String, Object> s : searches.entrySet()) {
                    List<String> values = params.get(s.getKey());
                    String term = values == null ? "" : values.get(0).trim();
                    if (term.isEmpty()) {
                        continue;
                    }
                    boolean found = false;
                    for (String path : (List<String>) s.getValue()) {
                        found |= text(get(row, path)).contains(term);
                    }
                    if (!found) {
                        continue rowLoop;
                    }
                }
            }
            out.add(row);
        }
        return out;
    }

    Map<String, Object> byLicense(Map<String, Object> form, String license, long userId) {
        for (Map<String, Object> row : visible(form, userId)) {
            if (text(row.get("license")).equals(license)) {
                return row;
            }
        }
        return null;
    }

    /** A detail bean: the row's entities under the names the screens read ("waybill", ...). */
    Map<String, Object> bean(Map<String, Object> row) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getValue() instanceof Map) {
                bean.put(lowerFirst(e.getKey()), copy(e.getValue()));
            }
        }
        return bean;
    }

    long nextId(String table, String path) {
        long max = 0;
        for (Map<String, Object> row : rows(table)) {
            Object v = get(row, path);
            if (v instanceof Number) {
                max = Math.max(max, ((Number) v).longValue());
            }
        }
        return max + 1;
    }

    /**
     * Saves a bean through the form: its main entity's id picks the row to update (each entity
     * merged in); no id, or an unknown one, adds a new row with a new id, license and owner.
     */
    Map<String, Object> upsert(Map<String, Object> form, Map<String, Object> bean, long userId) {
        String key = (String) form.get("key");
        String mainEntity = lowerFirst(key.split("\\.")[0]);
        String idField = key.split("\\.")[1];
        Map<String, Object> main = map(bean.get(mainEntity));
        String id = main == null ? "" : text(main.get(idField));
        Map<String, Object> row = null;
        for (Map<String, Object> r : claimable(form, userId)) {
            if (!id.isEmpty() && !id.equals("0") && same(get(r, key), id)) {
                row = r;
            }
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("license", UUID.randomUUID().toString().replace("-", ""));
            rows((String) form.get("table")).add(0, row);
            if (form.get("owner") != null) {
                set(row, (String) form.get("owner"), userId);
            }
            set(row, key, nextId((String) form.get("table"), key));
        }
        for (Map.Entry<String, Object> e : bean.entrySet()) {
            Map<String, Object> entity = map(e.getValue());
            if (entity == null) {
                continue;
            }
            String name = upperFirst(e.getKey());
            Map<String, Object> target = map(row.get(name));
            if (target == null) {
                target = new LinkedHashMap<>();
                row.put(name, target);
            }
            Object keep = name.equals(upperFirst(mainEntity)) ? target.get(idField) : null;
            target.putAll(entity);
            if (keep != null) {
                target.put(idField, keep);
            }
        }
        if (form.get("owner") != null) {
            set(row, (String) form.get("owner"), userId);
        }
        assignCode(form, row);
        status(form, row);
        return row;
    }

    /** A form's {@code code} {field, prefix}: a row saved without one gets prefix + date + id. */
    static void assignCode(Map<String, Object> form, Map<String, Object> row) {
        Map<String, Object> code = map(form.get("code"));
        if (code != null && text(get(row, (String) code.get("field"))).isEmpty()) {
            String date = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            set(row, (String) code.get("field"), code.get("prefix") + date
                    + String.format("%03d", ((Number) get(row, (String) form.get("key"))).longValue()));
        }
    }

    /**
     * A form's {@code status} {field, entity, names}: the row's status entity follows its status
     * code (as the screens read it: status, statusName), whatever status entity was sent.
     */
    static void status(Map<String, Object> form, Map<String, Object> row) {
        Map<String, Object> status = map(form.get("status"));
        if (status != null) {
            Object code = get(row, (String) status.get("field"));
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("status", code);
            entity.put("statusName", text(map(status.get("names")).get(text(code))));
            row.put((String) status.get("entity"), entity);
        }
    }

    /** The first claimable row whose main entity equals the given one in each named field. */
    Map<String, Object> byEntity(Map<String, Object> form, Map<String, Object> entity, String inputNames, long userId) {
        String mainEntity = ((String) form.get("key")).split("\\.")[0];
        for (Map<String, Object> row : claimable(form, userId)) {
            boolean match = true;
            for (String name : inputNames.split(",")) {
                match &= same(get(row, mainEntity + "." + name.trim()), text(entity.get(name.trim())));
            }
            if (match) {
                return row;
            }
        }
        return null;
    }

    /** The user's own entity in a table (its carrierId is the user's), or null. */
    Map<String, Object> own(String table, String entity, long userId) {
        for (Map<String, Object> row : rows(table)) {
            if (same(get(row, entity + ".carrierId"), String.valueOf(userId))) {
                return row;
            }
        }
        return null;
    }
}
