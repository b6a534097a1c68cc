/*
 * Turns JSON text into nested Maps and Lists from CollectionTypes. Strings are decoded, numbers
 * and true or false are kept as their source text, and null becomes Java null. parseJson sets the
 * text and pos fields, then value() descends recursively, while string(), next() and skipSpace()
 * each move pos past what they consume, so an instance parses one text at a time.
 */
package com.json.parsers;

import com.json.types.CollectionTypes;
import com.json.types.DefaultCollectionType;

import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into Maps, Lists and Strings made through CollectionTypes. A text of the form
 * NAME=<json> gives a Map holding the parsed value under NAME. Text that is not JSON throws.
 */
public class JSONParser {
    CollectionTypes types = new DefaultCollectionType();
    String text;
    int pos;

    public Map parseJson(String jsonText) {
        text = jsonText;
        pos = 0;
        Map result;
        // Only the first = counts, and only when everything before it is word characters: in
        // {"a":"x=y"} the prefix {"a":"x fails, so the whole text is read as an object.
        int eq = text.indexOf('=');
        if (eq > 0 && text.substring(0, eq).trim().matches("\\w+")) {
            pos = eq + 1;
            result = types.getMapType();
            result.put(text.substring(0, eq).trim(), value());
        } else {
            skipSpace();
            if (!text.startsWith("{", pos))
                throw error("a JSON object");
            result = (Map) value();
        }
        skipSpace();
        if (pos < text.length())
            throw error("the end of the text");
        return result;
    }

    Object value() {
        skipSpace();
        if (pos >= text.length())
            throw error("a value");
        char c = text.charAt(pos);
        if (c == '{') {
            Map map = types.getMapType();
            pos++;
            if (!next('}')) {
                do {
                    skipSpace();
                    if (!text.startsWith("\"", pos))
                        throw error("a member name");
                    String name = string();
                    if (!next(':'))
                        throw error("':'");
                    map.put(name, value());
                } while (next(','));
                if (!next('}'))
                    throw error("'}'");
            }
            return map;
        }
        if (c == '[') {
            List list = types.getListType();
            pos++;
            if (!next(']')) {
                do {
                    list.add(value());
                } while (next(','));
                if (!next(']'))
                    throw error("']'");
            }
            return list;
        }
        if (c == '"')
            return string();
        int start = pos;
        // Takes the longest run of characters that may appear in a number, true, false or null,
        // then checks the whole run; for nope only n is taken and matches nothing, so pos is reset
        // and the error names where the value began.
        while (pos < text.length() && "+-.eE0123456789truefalsn".indexOf(text.charAt(pos)) >= 0)
            pos++;
        String literal = text.substring(start, pos);
        if (literal.equals("null"))
            return null;
        // The pattern accepts -1.5e3 but rejects a leading +, a trailing point as in 1. and hex.
        if (literal.equals("true") || literal.equals("false") || literal.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?"))
            return literal;
        pos = start;
        throw error("a value");
    }

    String string() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"')
                return sb.toString();
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                // Four hex digits become one UTF-16 char; with fewer than four characters left the
                // escape falls to the error below, and non-hex digits throw NumberFormatException,
                // itself an IllegalArgumentException.
                if (e == 'u' && pos + 4 <= text.length()) {
                    sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                } else if ("\"\\/".indexOf(e) >= 0)
                    sb.append(e);
                else if ("bfnrt".indexOf(e) >= 0)
                    sb.append("\b\f\n\r\t".charAt("bfnrt".indexOf(e)));
                else
                    throw error("an escape");
            } else
                sb.append(c);
        }
        throw error("'\"'");
    }

    boolean next(char c) {
        skipSpace();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    IllegalArgumentException error(String expected) {
        return new IllegalArgumentException("Expected " + expected + " at " + pos);
    }
}
