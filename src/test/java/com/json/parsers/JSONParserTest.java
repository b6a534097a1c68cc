/*
 * Checks the parser that the factory hands out: nesting, literals kept as text, escapes, the NAME=
 * form and text that must throw.
 */
package com.json.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JSONParserTest {
    JSONParser parser = JsonParserFactory.getInstance().newJsonParser();

    @Test
    void objectWithNestedObjectArrayAndLiterals() {
        // Spaces around the object are allowed, and the size of 6 shows that the null member is
        // stored.
        Map json = parser.parseJson(" {\"a\": {\"b\": \"c\"}, \"list\": [\"x\", {\"y\": \"z\"}, []], \"n\": -1.5e3, \"t\": true, \"none\": null, \"e\": {}} ");
        assertEquals("c", ((Map) json.get("a")).get("b"));
        List list = (List) json.get("list");
        assertEquals("x", list.get(0));
        assertEquals("z", ((Map) list.get(1)).get("y"));
        assertEquals(Arrays.asList(), list.get(2));
        assertEquals("-1.5e3", json.get("n"));
        assertEquals("true", json.get("t"));
        assertNull(json.get("none"));
        assertEquals(6, json.size());
    }

    @Test
    void stringEscapesAreDecoded() {
        // Covers quote, backslash, slash, newline, tab and a hex escape.
        Map json = parser.parseJson("{\"s\":\"say \\\"hi\\\" \\\\ a\\/b\\n\\tend \\u00e9\"}");
        assertEquals("say \"hi\" \\ a/b\n\tend \u00e9", json.get("s"));
    }

    @Test
    void nameFormHoldsTheValueUnderTheName() {
        // The = inside the title does not matter, since only the first = picks the name.
        Map json = parser.parseJson("AA={\"Search\":[{\"Title\":\"Heat = 1995\"}]}");
        Map root = (Map) json.get("AA");
        assertEquals("Heat = 1995", ((Map) ((List) root.get("Search")).get(0)).get("Title"));
        assertEquals(1, json.size());
    }

    @Test
    void textThatIsNotJsonThrows() {
        // Each text fails a different check, e.g. [1] is no object, {a:1} has an unquoted name and
        // nope is no literal.
        for (String text : new String[] {"", "AA=", "[1]", "{\"a\":}", "{\"a\":\"b\"", "{\"a\":\"b\"} x", "{a:1}", "{\"a\":nope}", "{\"a\":\"\\q\"}"})
            assertThrows(IllegalArgumentException.class, () -> parser.parseJson(text), text);
    }
}
