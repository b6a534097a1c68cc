package com.json.parsers;

/**
 * Hands out the shared factory, which makes a new parser on each call.
 */
public class JsonParserFactory {
    private static final JsonParserFactory INSTANCE = new JsonParserFactory();

    public static JsonParserFactory getInstance() {
        return INSTANCE;
    }

    public JSONParser newJsonParser() {
        return new JSONParser();
    }
}
