// A small stand-in for the ksoap2 library, written for this project from what its callers
// (welrenex.web.Ws_Login and Ws_Pedidos) use.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes a SoapObject as the body of the request and keeps the value of the answer's result
 * element (the first child of the method's response element) as a String.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: the ASP.NET way, parameters as child elements in the method's namespace. */
    public boolean dotNet;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The text of the result element, or null when the answer had none or it was nil. */
    public Object getResponse() {
        return response;
    }

    @Override
    public byte[] write(String xmlTag) {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder b = new StringBuilder(xmlTag == null ? "" : xmlTag);
        b.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\"><v:Body>");
        // dotNet: a default namespace, which the parameters inherit; otherwise a prefix, which
        // leaves the parameters unqualified.
        String tag = dotNet ? call.name : "n0:" + call.name;
        b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(call.namespace)).append("\">");
        for (Object[] p : call.properties) {
            if (p[1] == null) {
                b.append('<').append(p[0]).append(" i:nil=\"true\"/>");
            } else {
                b.append('<').append(p[0]).append('>').append(escape(String.valueOf(p[1])))
                        .append("</").append(p[0]).append('>');
            }
        }
        b.append("</").append(tag).append("></v:Body></v:Envelope>");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception notSupported) {
                // a parser without the feature still reads a plain envelope
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // errors throw, and are not printed
            envelope = b.parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("not an XML answer: " + e.getMessage(), e);
        }
        Element body = child(envelope);
        while (body != null && !"Body".equals(body.getLocalName())) body = next(body);
        if (!"Envelope".equals(envelope.getLocalName()) || !ENV.equals(envelope.getNamespaceURI())
                || body == null) {
            throw new IOException("not a SOAP 1.1 envelope");
        }
        Element method = child(body);
        if (method == null) throw new IOException("empty SOAP body");
        if ("Fault".equals(method.getLocalName()) && ENV.equals(method.getNamespaceURI())) {
            String text = method.getTextContent();
            for (Element e = child(method); e != null; e = next(e)) {
                if ("faultstring".equals(e.getLocalName())) text = e.getTextContent();
            }
            throw new IOException("SOAP fault: " + text.trim());
        }
        Element result = child(method);
        response = result == null || "true".equals(result.getAttributeNS(XSI, "nil"))
                ? null : result.getTextContent();
    }

    private static Element child(Node n) {
        return first(n.getFirstChild());
    }

    private static Element next(Node n) {
        return first(n.getNextSibling());
    }

    private static Element first(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
