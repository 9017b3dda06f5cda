package lib.json.parse.impl.internal.stream.reader;

import com.google.gson.JsonParser;

import lib.json.model.JsonValue;

public final class JsonParsing {
    private JsonParsing() {
    }

    /** Parses JSON text; JsonParseException when it is not JSON. */
    public static JsonValue parse(String json) {
        return new JsonValue(JsonParser.parseString(json));
    }
}
