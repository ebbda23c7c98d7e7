// A small stand-in for the ksoap2 library, written for this project from what its callers
// (welrenex.web.Ws_Login and Ws_Pedidos) use.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A call: the method's namespace and name, and its parameters in the order they were added. */
public class SoapObject {
    final String namespace;
    final String name;
    final List<Object[]> properties = new ArrayList<Object[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new Object[] {name, value});
        return this;
    }
}
