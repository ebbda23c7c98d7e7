// A small stand-in for the ksoap2 library, written for this project from what its callers
// (welrenex.web.Ws_Login and Ws_Pedidos) use: SOAP 1.1 only.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/** The SOAP 1.1 envelope: writes the request and reads the answer of one call. */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    protected Object bodyOut;

    protected SoapEnvelope(int version) {
        if (version != VER11) throw new IllegalArgumentException("only SOAP 1.1 is supported");
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole request document, starting with xmlTag (may be empty). */
    public abstract byte[] write(String xmlTag);

    /** Reads an answer; a SOAP fault or a document that is not an envelope throws. */
    public abstract void parse(InputStream in) throws IOException;
}
