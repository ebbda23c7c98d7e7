// A stand-in of the distributor's servers (SOAP services, update files and article photos) for
// the tests and the start, written for this project. JDK only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Answers, on 127.0.0.1, every URL the app uses, routing on the path alone (the app reaches it
 * through http.proxyHost/http.proxyPort, so the request URI is absolute and the host is ignored).
 * Its data is read, at request time, from plain files in a folder: by default the system property
 * stubserver.data, else stubs/stubserver/data under the working directory. Leading lines that
 * start with "##" are notes about a data file and are never served.
 */
public class DistributorServer {
    public static final String NS = "http://tempuri.org/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String OPEN = "ABIERTO", CONFIRMED = "CONFIRMADO", CANCELLED = "ANULADO";
    static final String[] ZIPPED = {"dbprecio.txt", "Equivs.txt", "CodiProd.txt", "Lub.txt", "Links.txt", "DBPRECIO_Log.txt"};

    /** An order as received through WSPedidos.asmx. */
    public static final class Order {
        public final int number, account, declaredLines;
        public final String interfaceName, observation, listDate;
        private final List<Line> lines = new ArrayList<Line>();
        private String state = OPEN;

        Order(int number, int account, int declaredLines, String interfaceName, String observation, String listDate) {
            this.number = number;
            this.account = account;
            this.declaredLines = declaredLines;
            this.interfaceName = interfaceName;
            this.observation = observation;
            this.listDate = listDate;
        }

        public synchronized String state() { return state; }

        public synchronized List<Line> lines() { return new ArrayList<Line>(lines); }
    }

    /** One Agregar_Detalle that was accepted. */
    public static final class Line {
        public final String code;
        public final int quantity;

        Line(String code, int quantity) {
            this.code = code;
            this.quantity = quantity;
        }
    }

    private final Path data;
    private final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
    private int nextNumber = 5001;
    private volatile String version;
    private HttpServer http;
    private ExecutorService pool;

    public DistributorServer() {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public DistributorServer(Path dataFolder) {
        data = dataFolder;
    }

    /** Listens on 127.0.0.1:port (0: a free port); see port(). */
    public synchronized DistributorServer start(int port) throws IOException {
        if (!Files.isDirectory(data)) throw new IOException("no data folder " + data.toAbsolutePath());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        return this;
    }

    public synchronized int port() { return http.getAddress().getPort(); }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** The orders received so far, oldest first. */
    public List<Order> orders() {
        synchronized (orders) {
            return new ArrayList<Order>(orders);
        }
    }

    /** The order with that number, or null. */
    public Order order(int number) {
        for (Order o : orders()) if (o.number == number) return o;
        return null;
    }

    /** Sets the version that version-clientes.txt announces; null goes back to the data file. */
    public void setVersion(String v) { version = v; }

    public String version() throws IOException {
        return version != null ? version : lines("version-clientes.txt").get(0).trim();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        try {
            if (path.matches("/ws_dercli/ws(login|pedidos|clientes)\\.asmx")) {
                soap(ex, path.substring(11));
            } else if (path.equals("/liveupdatedd/version-clientes.txt")) {
                send(ex, 200, "text/plain", version().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/liveupdatedd/dbprecio.zip")) {
                send(ex, 200, "application/zip", zip());
            } else if (path.equals("/liveupdatedd/promociones.txt")) {
                send(ex, 200, "text/plain; charset=utf-8", file("Promociones.txt"));
            } else if (path.equals("/liveupdatedd/correos.txt")) {
                send(ex, 200, "text/plain; charset=utf-8", file("Correos.txt"));
            } else if (path.equals("/liveupdatedc6/ofertas.txt")) {
                send(ex, 200, "text/plain; charset=utf-8", file("Ofertas.txt"));
            } else if (photos().contains(path)) {
                // Each listed photo path gets a generated 200 by 150 PNG of one colour, taken from
                // the path's hash, sent as image/png even for a .jpg path, in place of the picture
                // file the catalogue names.
                send(ex, 200, "image/png", png(200, 150, path.hashCode() & 0xFFFFFF));
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- SOAP (ASP.NET style: parameters and result in http://tempuri.org/) ----

    private void soap(HttpExchange ex, String service) throws IOException {
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        Object result;
        String op = action.startsWith(NS) ? action.substring(NS.length()) : action;
        try {
            if (!ex.getRequestMethod().equals("POST")) throw new IllegalArgumentException("POST only");
            Map<String, String> p = new HashMap<String, String>();
            if (!readCall(ex, op, p)) throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
            result = operation(service, op, p);
        } catch (Exception e) {
            soapReply(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(String.valueOf(e.getMessage()))
                    + "</faultstring><detail/></soap:Fault>");
            return;
        }
        soapReply(ex, 200, "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + xml(String.valueOf(result))
                + "</" + op + "Result></" + op + "Response>");
    }

    /** Whether the body's call is op in NS; its NS children go into params (nil as null). */
    private static boolean readCall(HttpExchange ex, String op, Map<String, String> params) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler());
        Element env = b.parse(ex.getRequestBody()).getDocumentElement();
        Element body = null;
        for (Element e = child(env); e != null; e = next(e)) {
            if (ENV.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName())) body = e;
        }
        if (!ENV.equals(env.getNamespaceURI()) || body == null) throw new IllegalArgumentException("not a SOAP 1.1 envelope");
        Element call = child(body);
        if (call == null || !NS.equals(call.getNamespaceURI()) || !op.equals(call.getLocalName())) return false;
        for (Element e = child(call); e != null; e = next(e)) {
            boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
            if (NS.equals(e.getNamespaceURI())) params.put(e.getLocalName(), nil ? null : e.getTextContent());
        }
        return true;
    }

    private Object operation(String service, String op, Map<String, String> p) throws IOException {
        String key = service + " " + op;
        if (key.equals("wslogin.asmx Verificar_Usuario")) {
            String[] a = account(num(p, "iCodCli"));
            return a == null ? 1 : a[1].equals(p.get("s_Pwd")) ? 0 : 2;
        } else if (key.equals("wslogin.asmx Autorizar_Actualizacion")) {
            String[] a = account(num(p, "iCodCli"));
            return a != null && a[2].equals("1") ? 0 : 1;
        } else if (key.equals("wsclientes.asmx clientes_getDescuentos")) {
            String[] a = account(num(p, "codCli"));
            return a == null ? "0|0" : a[3] + "|" + a[4];
        } else if (key.equals("wspedidos.asmx Enviar_Cabecera")) {
            int account = num(p, "iNroCta");
            if (account(account) == null) return -1;
            synchronized (orders) {
                Order o = new Order(nextNumber++, account, num(p, "iCantReng"), p.get("sInterfaz"), p.get("sObserv"), p.get("sFecLista"));
                orders.add(o);
                return o.number;
            }
        } else if (key.equals("wspedidos.asmx Agregar_Detalle")) {
            Order o = order(num(p, "iIdPedido"));
            String code = p.get("sCodArt");
            int quantity = num(p, "iCantidad");
            if (o == null || quantity <= 0 || !articleCodes().contains(code)) return -1;
            synchronized (o) {
                if (!o.state.equals(OPEN)) return -1;
                o.lines.add(new Line(code, quantity));
                return o.lines.size();
            }
        } else if (key.equals("wspedidos.asmx Confirmar_Pedido")) {
            Order o = order(num(p, "iNroPed"));
            if (o == null) return -2;
            synchronized (o) {
                if (!o.state.equals(OPEN)) return -2;
                if (o.lines.size() != o.declaredLines) return -1;
                o.state = CONFIRMED;
                return 0;
            }
        } else if (key.equals("wspedidos.asmx AnularPedido")) {
            Order o = order(num(p, "idPedido"));
            if (o == null) return -1;
            synchronized (o) {
                o.state = CANCELLED;
                return 0;
            }
        } else if (key.equals("wspedidos.asmx Verificar_Pedido")) {
            Order o = order(num(p, "idPedido"));
            return o != null && o.state().equals(CONFIRMED) ? 1 : 0;
        }
        throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + NS + op);
    }

    /** An int parameter; absent gives 0, as ASP.NET does. */
    private static int num(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) return 0;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Input string was not in a correct format: " + name + "=" + v);
        }
    }

    /** accounts.txt: account|password|may update (1/0)|discount 1|discount 2. */
    private String[] account(int number) throws IOException {
        for (String l : lines("accounts.txt")) {
            String[] f = l.split("\\|");
            if (f.length == 5 && f[0].equals(String.valueOf(number))) return f;
        }
        return null;
    }

    private static void soapReply(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static Element child(Node n) { return element(n.getFirstChild()); }

    private static Element next(Node n) { return element(n.getNextSibling()); }

    private static Element element(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- files ----

    private List<String> lines(String name) throws IOException {
        List<String> l = new ArrayList<String>(Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8));
        while (!l.isEmpty() && l.get(0).startsWith("##")) l.remove(0);
        return l;
    }

    private byte[] file(String name) throws IOException {
        StringBuilder b = new StringBuilder();
        for (String l : lines(name)) b.append(l).append('\n');
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(bytes);
        for (String name : ZIPPED) {
            z.putNextEntry(new ZipEntry(name));
            z.write(file(name));
            z.closeEntry();
        }
        z.close();
        return bytes.toByteArray();
    }

    private Set<String> articleCodes() throws IOException {
        Set<String> codes = new HashSet<String>();
        for (String l : lines("dbprecio.txt")) codes.add(l.split("\\|")[1]);
        return codes;
    }

    /** The photo paths named by the catalogue (field 11, "X:\FOTOS\a.jpg" is /images/fotos/a.jpg), and the app's default. */
    private Set<String> photos() throws IOException {
        Set<String> paths = new HashSet<String>();
        paths.add("/images/fotos/sinfoto.jpg");
        for (String l : lines("dbprecio.txt")) {
            String link = l.split("\\|")[11];
            if (link.length() > 3) paths.add(("/images/" + link.substring(3).replace('\\', '/')).toLowerCase(Locale.ROOT));
        }
        return paths;
    }

    /** A w x h PNG of one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(packed);
        raw.writeTo(d);
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream o = ex.getResponseBody();
        o.write(body);
        o.close();
    }

    /** Starts on the port given (default: a free one) and prints the port number. */
    public static void main(String[] args) throws Exception {
        DistributorServer s = new DistributorServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
        Thread.currentThread().join();
    }
}
