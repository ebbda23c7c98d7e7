package welrenex.entity.configuracion;

/**
 * Holds three nullable price flags. Each stays null until its setter runs, so null means "not yet
 * set" rather than false.
 */
public class Configuraciones {

    protected Boolean prVenta=null;
    protected Boolean prLista=null;
    protected Boolean prCosto=null;


    /**
     * Función SET para //Precio Venta//
     * @param prVenta boolean
     */
    public void setPrVenta(Boolean prVenta) {
        this.prVenta = prVenta;
    }


    /**
     * Función SET para //Precio Lista//
     * @param prLista boolean
     */
    public void setPrLista(Boolean prLista) {
        this.prLista = prLista;
    }


    /**
     * Función SET para //Precio Costo//
     * @param prCosto boolean
     */
    public void setPrCosto(Boolean prCosto) {
        this.prCosto = prCosto;
    }


    /**
     * Función GET para //Precio Venta//
     * @return boolean
     */
    public Boolean getPrVenta() {
        // May return null. Unboxing the result into a boolean throws NullPointerException if the
        // flag was never set.
        return prVenta;
    }


    /**
     * Función GET para //Precio Lista//
     * @return boolean
     */
    public Boolean getPrLista() {
        return prLista;
    }


    /**
     * Función GET para //Precio Costo//
     * @return boolean
     */
    public Boolean getPrCosto() {
        return prCosto;
    }


}
