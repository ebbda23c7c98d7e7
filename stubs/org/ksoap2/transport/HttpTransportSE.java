// A small stand-in for the ksoap2 library, written for this project from what its callers
// (welrenex.web.Ws_Login and Ws_Pedidos) use.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.SoapEnvelope;

/** Posts an envelope to one service URL over HttpURLConnection (the JVM's proxy setting applies). */
public class HttpTransportSE {
    private final String url;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /** Sends the call; a non-200 answer or a SOAP fault throws IOException. */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.write(xmlVersionTag);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(30000);
        c.setReadTimeout(30000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        c.setFixedLengthStreamingMode(request.length);
        OutputStream out = c.getOutputStream();
        try {
            out.write(request);
        } finally {
            out.close();
        }
        int code = c.getResponseCode();
        InputStream in = code == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream();
        try {
            if (code == HttpURLConnection.HTTP_OK) {
                envelope.parse(in);
                return;
            }
            String why = "HTTP " + code + " from " + url;
            try {
                String type = c.getContentType();
                if (in != null && type != null && type.contains("xml")) envelope.parse(in);
            } catch (IOException fault) {
                why += ": " + fault.getMessage();
            }
            throw new IOException(why);
        } finally {
            if (in != null) in.close();
        }
    }
}
