package lib.json.model;

import java.util.Map;

/** A parsed JSON object: its members by name. */
public final class EventParams {
    public final Map<String, JsonValue> params;

    public EventParams(Map<String, JsonValue> params) {
        this.params = params;
    }
}
