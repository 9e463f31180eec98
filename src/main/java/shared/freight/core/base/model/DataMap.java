package shared.freight.core.base.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map parsed from the server's JSON (numbers arrive as Double, objects as maps, arrays as lists)
 * with typed getters. getMap and getList hand back the live nested values, converted to DataMap
 * and stored back, so edits to them change this map.
 */
public class DataMap<K, V> extends HashMap<K, V> {

    /** The value as text, "" when absent; whole numbers print without ".0". */
    public String getAllString(Object key) {
        Object value = get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    /** The value as text, null when absent. */
    public String getString(Object key) {
        return get(key) == null ? null : getAllString(key);
    }

    /** The value as a whole number, 0 when absent or not a number. */
    public Integer getInteger(Object key) {
        return (int) getLong(key);
    }

    public long getLong(Object key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return (long) getDouble(key);
    }

    /** The value as a number, 0 when absent or not a number. */
    public double getDouble(Object key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The value rounded to 2 decimals. */
    public double getDoubleDecimal(Object key) {
        return decimal(key, 2).doubleValue();
    }

    /** The value as text with 2 decimals, such as "100.00". */
    public String getDoubleDecimalString(Object key) {
        return decimal(key, 2).toPlainString();
    }

    /** The value as text with 3 decimals. */
    public String getDoubleDecimalString3(Object key) {
        return decimal(key, 3).toPlainString();
    }

    private BigDecimal decimal(Object key, int scale) {
        return BigDecimal.valueOf(getDouble(key)).setScale(scale, RoundingMode.HALF_UP);
    }

    /** The nested map, null when absent; a plain map is converted to a DataMap and stored back. */
    @SuppressWarnings("unchecked")
    public DataMap<String, Object> getMap(Object key) {
        Object value = get(key);
        if (value instanceof DataMap) {
            return (DataMap<String, Object>) value;
        }
        if (!(value instanceof Map)) {
            return null;
        }
        DataMap<String, Object> map = new DataMap<>();
        map.putAll((Map<String, Object>) value);
        put((K) key, (V) map);
        return map;
    }

    /** The nested list, null when absent; its plain map elements are replaced by DataMaps. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(Object key) {
        Object value = get(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<Object> list = (List<Object>) value;
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof Map && !(item instanceof DataMap)) {
                DataMap<String, Object> map = new DataMap<>();
                map.putAll((Map<String, Object>) item);
                list.set(i, map);
            }
        }
        return (List<T>) list;
    }
}
