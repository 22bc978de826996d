// Stand-in for Minecraft's Component: literal or translatable text, as JSON on the wire.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.*;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public final class Component {
    private final String text, key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public static Component literal(String text) { return new Component(text, null, new Object[0]); }
    public static Component m_237119_() { return literal(""); }
    public static Component m_237115_(String key) { return m_237110_(key); }
    public static Component m_237110_(String key, Object... args) { return new Component(null, key, args.clone()); }
    public String key() { return key; }
    public Object[] args() { return args.clone(); }

    /** The translation with %s, %n$s, %% filled in; a bad template shows as it is. */
    public String getString() {
        if (key == null) return text;
        String t = Language.getInstance().m_6834_(key);
        StringBuilder sb = new StringBuilder();
        for (int i = 0, next = 0, idx, j; i < t.length(); i++) {
            if (t.charAt(i) != '%') { sb.append(t.charAt(i)); continue; }
            if (++i >= t.length()) return t;
            if (t.charAt(i) == '%') { sb.append('%'); continue; }
            if (t.charAt(i) == 's') idx = next++;
            else {
                for (j = i; j < t.length() && Character.isDigit(t.charAt(j)); j++);
                if (j == i || !t.startsWith("$s", j)) return t;
                idx = Integer.parseInt(t.substring(i, j)) - 1;
                i = j + 1;
            }
            if (idx < 0 || idx >= args.length) return t;
            sb.append(args[idx] instanceof Component c ? c.getString() : String.valueOf(args[idx]));
        }
        return sb.toString();
    }

    public String toJson() { return tree().toString(); }

    private JsonObject tree() {
        JsonObject o = new JsonObject();
        if (key == null) o.addProperty("text", text);
        else {
            o.addProperty("translate", key);
            JsonArray with = new JsonArray();
            for (Object a : args) with.add(a instanceof Component c ? c.tree() : new JsonPrimitive(String.valueOf(a)));
            if (args.length > 0) o.add("with", with);
        }
        return o;
    }

    public static Component fromJson(String json) { return of(JsonParser.parseString(json)); }

    private static Component of(JsonElement e) {
        if (e.isJsonPrimitive()) return literal(e.getAsString());
        // A JSON array has no text or translate key here, so it fails, while Minecraft reads an
        // array as its first element with the rest appended as siblings; style fields and extra
        // are also dropped here.
        JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        if (o.has("text")) return literal(o.get("text").getAsString());
        if (!o.has("translate")) throw new JsonParseException("Not a component: " + e);
        List<Object> args = new ArrayList<>();
        if (o.has("with")) for (JsonElement w : o.getAsJsonArray("with")) { Component a = of(w); args.add(a.key == null ? a.text : a); }
        return new Component(null, o.get("translate").getAsString(), args.toArray());
    }

    public boolean equals(Object o) { return o instanceof Component c && Objects.equals(text, c.text) && Objects.equals(key, c.key) && Arrays.equals(args, c.args); }
    public int hashCode() { return Objects.hash(text, key) * 31 + Arrays.hashCode(args); }
    public String toString() { return key == null ? text : key + Arrays.toString(args); }
}
