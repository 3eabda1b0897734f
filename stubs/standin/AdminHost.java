package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import wm.admin.internal.res.JobResource;

/**
 * Stand-in for the host server that loads JobResource: serves each @ResourceOperation method at its
 * HTTP method and URL on 127.0.0.1, applies the operation's in record to the request, and provides
 * the services the methods invoke (see TaskExecutor). Start: mvn -q compile exec:java [-Dport=N].
 */
public class AdminHost {

    private static final ObjectMapper JSON = new ObjectMapper();

    public static void main(final String[] args) throws IOException {
        final HttpServer server = start(Integer.getInteger("port", 5555));
        System.out.println("Serving JobResource on http://127.0.0.1:" + server.getAddress().getPort());
    }

    // Port 0 takes a free port; the server's address tells which.
    public static HttpServer start(final int port) throws IOException {
        TaskExecutor.register();
        final JobResource resource = new JobResource();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(resource, exchange));
        server.start();
        return server;
    }

    private static void handle(final Object resource, final HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = serve(resource, exchange);
        } catch (final AdminAPIException e) {
            status = e.getStatus();
            for (final String[] header : e.getHeaders()) {
                if (header[1] != null) {
                    exchange.getResponseHeaders().add(header[0], header[1]);
                }
            }
            reply = Map.of("message", String.valueOf(e.getMessage()));
        } catch (final Exception e) {
            status = 500;
            reply = Map.of("message", String.valueOf(e));
        }
        final byte[] body = JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object serve(final Object resource, final HttpExchange exchange) throws Exception {
        final String path = exchange.getRequestURI().getPath();
        for (final Method method : resource.getClass().getMethods()) {
            final ResourceOperation operation = method.getAnnotation(ResourceOperation.class);
            final IDataMap in = operation == null || !operation.method().equals(exchange.getRequestMethod())
                    ? null : pathParams(operation.url(), path);
            if (in == null) {
                continue;
            }
            putQueryParams(exchange.getRequestURI().getRawQuery(), in);
            putBodyFields(exchange.getRequestBody(), in);
            if (!operation.in().isEmpty()) {
                applyRecord(Class.forName(operation.in()), in);
            }
            try {
                return method.invoke(resource, in);
            } catch (final InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new AdminAPIException("No operation at " + exchange.getRequestMethod() + " " + path, 404, new String[0][]);
    }

    // The path parameters when the path fits the URL, a {name} segment fitting any one segment; else null.
    private static IDataMap pathParams(final String url, final String path) {
        final String[] wanted = url.split("/");
        final String[] given = path.split("/");
        if (wanted.length != given.length) {
            return null;
        }
        final IDataMap in = new IDataMap();
        for (int i = 0; i < wanted.length; i++) {
            if (wanted[i].startsWith("{") && wanted[i].endsWith("}")) {
                in.put(wanted[i].substring(1, wanted[i].length() - 1), given[i]);
            } else if (!wanted[i].equals(given[i])) {
                return null;
            }
        }
        return in;
    }

    private static void putQueryParams(final String query, final IDataMap in) {
        if (query == null) {
            return;
        }
        for (final String pair : query.split("&")) {
            final String[] nameValue = pair.split("=", 2);
            in.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    // The fields of a JSON object body: scalars as Strings, arrays as String[].
    private static void putBodyFields(final InputStream body, final IDataMap in) throws IOException {
        for (final Map.Entry<String, JsonNode> field : JSON.readTree(body).properties()) {
            final JsonNode value = field.getValue();
            in.put(field.getKey(), value.isArray()
                    ? StreamSupport.stream(value.spliterator(), false).map(JsonNode::asText).toArray(String[]::new)
                    : value.asText());
        }
    }

    // Puts each absent field's default as text, then answers 400 for a missing required field or a
    // String (or String[] element) that the field's match pattern doesn't find.
    private static void applyRecord(final Class<?> record, final IDataMap in) throws AdminAPIException {
        for (final Field field : record.getFields()) {
            final ApiField api = field.getAnnotation(ApiField.class);
            final String name = field.getName();
            if (api == null) {
                continue;
            }
            if (!in.containsKey(name) && !api.defaultValue().isEmpty()) {
                in.put(name, api.defaultValue());
            }
            final Object value = in.get(name);
            if (api.required() && value == null) {
                throw new AdminAPIException("Missing required field: " + name, 400, new String[0][]);
            }
            if (api.match().isEmpty()) {
                continue;
            }
            final Pattern match = Pattern.compile(api.match());
            final String[] values = value instanceof String[] ? (String[]) value
                    : value instanceof String ? new String[] { (String) value } : new String[0];
            for (final String text : values) {
                if (!match.matcher(text).find()) {
                    throw new AdminAPIException("Field " + name + " does not match " + api.match() + ": " + text,
                            400, new String[0][]);
                }
            }
        }
    }
}
