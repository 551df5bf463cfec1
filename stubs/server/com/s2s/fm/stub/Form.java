// Part of the replacement club server: the fields of a request.
package com.s2s.fm.stub;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields of one request: the query string, then an application/x-www-form-urlencoded or a
 * multipart/form-data body. Names are kept literally (PHP-array style such as "players[12]" or
 * "gk[]"), less one trailing '=' that the app appends to several of them. A name may repeat.
 */
final class Form {

    /** An uploaded file part. */
    static final class FilePart {
        final String filename;
        final String contentType;
        final byte[] bytes;

        FilePart(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)\"?", Pattern.CASE_INSENSITIVE);

    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();

    Form(String rawQuery, String contentType, byte[] body) {
        if (rawQuery != null) {
            parseUrlEncoded(rawQuery);
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) {
                parseMultipart(m.group(1), body);
            }
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The first value of the field, or null. */
    String get(String name) {
        List<String> values = fields.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value of the field, in the order sent. */
    List<String> all(String name) {
        List<String> values = fields.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** Fields whose name starts with the prefix, e.g. "players[" for players[12]=Y. */
    Map<String, String> withPrefix(String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                out.put(e.getKey(), e.getValue().get(0));
            }
        }
        return out;
    }

    FilePart file(String name) {
        return files.get(name);
    }

    @Override
    public String toString() {
        return fields + (files.isEmpty() ? "" : " files=" + files.keySet());
    }

    private void add(String name, String value) {
        if (name.endsWith("=")) {
            name = name.substring(0, name.length() - 1);
        }
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(name), decode(value));
        }
    }

    /** Percent-decodes; text that is not valid percent-encoding is kept as sent. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The body is read as ISO-8859-1, one char per byte, so it can be cut at the boundaries and
     * each part's bytes recovered exactly.
     */
    private void parseMultipart(String boundary, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int lineEnd = text.indexOf("\r\n", pos + delimiter.length());
            if (text.startsWith("--", pos + delimiter.length()) || lineEnd < 0) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, lineEnd);
            if (next < 0) {
                break;
            }
            String part = text.substring(lineEnd + 2, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                addPart(part.substring(0, headerEnd), part.substring(headerEnd + 4));
            }
            pos = next + 2;
        }
    }

    private void addPart(String headerText, String content) {
        String disposition = null;
        String partType = null;
        for (String line : headerText.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String header = line.substring(0, colon).trim();
            String value = new String(line.substring(colon + 1).trim().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (header.equalsIgnoreCase("Content-Disposition")) {
                disposition = value;
            } else if (header.equalsIgnoreCase("Content-Type")) {
                partType = value;
            }
        }
        if (disposition == null) {
            return;
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
        Matcher filename = FILENAME.matcher(disposition);
        if (filename.find()) {
            files.put(name.group(1), new FilePart(filename.group(1), partType, bytes));
            return;
        }
        Charset charset = StandardCharsets.UTF_8;
        Matcher cs = partType == null ? null : CHARSET.matcher(partType);
        if (cs != null && cs.find() && Charset.isSupported(cs.group(1))) {
            charset = Charset.forName(cs.group(1));
        }
        add(name.group(1), new String(bytes, charset));
    }
}
