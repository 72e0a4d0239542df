// Stand-in for the attendance SOAP service (ISolusAttendanceService, namespace http://tempuri.org/) that the app calls.
package attendance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP 1.1 server in the .NET style the app's ksoap2 calls expect. It dispatches on the local name of the
 * Body's first element, hands that element's children to the method's handler as name -> text, and wraps what
 * the handler answers in {Method}Response/{Method}Result. Handlers are grouped by area (LoginMethods,
 * HomeMethods, ...), each registering its methods over the one shared {@link Data}.
 *
 * Run: java -cp <classes>:stubs/server attendance.AttendanceServer [port]   (or -DPORT=..., or env PORT; default 8080)
 */
public class AttendanceServer {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer http;
    private final Data data;
    private final Map<String, Method> methods = new HashMap<>();

    private AttendanceServer(HttpServer http, Data data) {
        this.http = http;
        this.data = data;
        LoginMethods.register(methods, data);
        HomeMethods.register(methods, data);
        LeaveMethods.register(methods, data);
        ExtraHoursMethods.register(methods, data);
        AttendanceMethods.register(methods, data);
        TeamMethods.register(methods, data);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 with a fresh data model made for today; port 0 takes a free port. */
    public static AttendanceServer start(int port) throws IOException { return start(port, new Data()); }

    public static AttendanceServer start(int port, Data data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AttendanceServer s = new AttendanceServer(http, data);
        http.start();
        return s;
    }

    /** The URL to save as the app's ServiceURL (any path is served). */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/Service.svc"; }

    public Data data() { return data; }

    /** Sets the VersonCode the dashboards answer (the app offers an update above its versionCode 35). */
    public void setVersionCode(int versionCode) { data.versionCode = versionCode; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("PORT", System.getenv().getOrDefault("PORT", "8080"));
        AttendanceServer s = start(Integer.parseInt(port.trim()));
        System.out.println("Attendance stand-in service at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = "";
        int code = 200;
        String body;
        try (InputStream in = ex.getRequestBody()) {
            Element call;
            Map<String, String> props = new HashMap<>();
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element env = f.newDocumentBuilder().parse(in).getDocumentElement();
                call = firstElement(firstElement(env, "Body"), null);
                method = call.getLocalName();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) props.put(n.getLocalName(), n.getTextContent());
                }
            } catch (Exception e) {
                throw new Fault("soap:Client", "Not a SOAP request: " + e);
            }
            Method m = methods.get(method);
            if (m == null) throw new Fault("soap:Client", "Unknown method " + method);
            // the service dispatches on the SOAPAction, so an action that names no operation exactly is refused
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            if (action != null && !action.replace("\"", "").equals("http://tempuri.org/ISolusAttendanceService/" + method))
                throw new Fault("soap:Client", "The message with Action '" + action + "' cannot be processed at the receiver");
            String result;
            synchronized (data) {
                result = m.answer(props);
            }
            body = "<" + method + "Response xmlns=\"http://tempuri.org/\">"
                    + (result.isEmpty() ? "<" + method + "Result/>" : "<" + method + "Result>" + result + "</" + method + "Result>")
                    + "</" + method + "Response>";
        } catch (RuntimeException e) {
            Fault fault = e instanceof Fault ? (Fault) e : new Fault("soap:Server", method + ": " + e);
            code = 500;
            body = "<soap:Fault><faultcode>" + fault.code + "</faultcode><faultstring>" + esc(fault.getMessage()) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The first child element, with that local name when a name is given. */
    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IllegalArgumentException("no " + (localName == null ? "element" : localName) + " in " + parent.getLocalName());
    }

    /** A SOAP fault to answer instead of a result; a handler throws it for a request it cannot serve. */
    public static class Fault extends RuntimeException {
        final String code;

        public Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- helpers for the handlers ----

    /** The request property, trimmed; "" when it is missing. */
    public static String arg(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    /** XML text escape; a handler answering a text result returns esc(text). */
    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One leaf element; an empty value gives an empty element (printed anyType{} by the app). */
    public static String el(String name, Object value) {
        String v = String.valueOf(value);
        return v.isEmpty() ? "<" + name + "/>" : "<" + name + ">" + esc(v) + "</" + name + ">";
    }

    /** Leaf elements from name, value, name, value, ... in that order. */
    public static String fields(Object... nameValues) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) b.append(el((String) nameValues[i], nameValues[i + 1]));
        return b.toString();
    }

    /** A record element holding the given leaf elements in order. */
    public static String record(String name, Object... nameValues) { return "<" + name + ">" + fields(nameValues) + "</" + name + ">"; }

    /** JSON string literal. */
    public static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
