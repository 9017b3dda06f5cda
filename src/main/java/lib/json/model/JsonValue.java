package lib.json.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One parsed JSON value. */
public final class JsonValue {
    private final JsonElement element;

    public JsonValue(JsonElement element) {
        this.element = element;
    }

    public boolean asBoolean() {
        return element.getAsBoolean();
    }

    public String asString() {
        return element.getAsString();
    }

    /** The value as an object; IllegalStateException when it is none. */
    public EventParams asParams() {
        JsonObject object = element.getAsJsonObject();
        Map<String, JsonValue> params = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            params.put(entry.getKey(), new JsonValue(entry.getValue()));
        }
        return new EventParams(params);
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
