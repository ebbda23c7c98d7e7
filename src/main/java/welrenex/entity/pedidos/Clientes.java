package welrenex.entity.pedidos;

public class Clientes {

    private int idCliente;
    private int codCli;
    private String clave;
    private float descuento;


    /**
     * The default client has zero ids and the string "0" as clave. Pedidos uses the same values
     * for its placeholder client.
     */
    public Clientes () {

        this.idCliente = 0;
        this.codCli = 0;
        this.clave = "0";
        this.descuento = 0;

    }


    /**
     * Crea un cliente
     * @param idCliente ID de Cliente
     * @param codCli Código de Cliente
     * @param clave Clave del Cliente (idem Password)
     * @param descuento Descuento aplicado al Cliente
     */
    public Clientes (int idCliente, int codCli, String clave, float descuento) {

        // Stores the arguments as given, with no range check on descuento. Clave may be null here.
        this.idCliente = idCliente;
        this.codCli = codCli;
        this.clave = clave;
        this.descuento = descuento;

    }


    /**
     * Función SET para #ID Cliente#
     * @param idCliente ID de Cliente
     */
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }


    /**
     * Función SET para #Código Cliente#
     * @param codCli Código de Cliente
     */
    public void setCodCli(int codCli) {
        this.codCli = codCli;
    }


    /**
     * Función SET para #Clave Cliente#
     * @param clave Clave del Cliente (idem Password)
     */
    public void setClave(String clave) {
        this.clave = clave;
    }


    /**
     * Función SET para #Descuento por Pedido#
     * @param descuento
     */
    public void setDescuento(float descuento) {
        this.descuento = descuento;
    }


    /**
     * Función GET para #ID Cliente#
     * @return Nro. ID de Cliente
     */
    public int getIdCliente() {
        return idCliente;
    }


    /**
     * Función GET para #Código Cliente#
     * @return Código de Cliente
     */
    public int getCodCli() {
        return codCli;
    }


    /**
     * Función GET para #Clave Cliente#
     * @return Clave del Cliente (idem Password)
     */
    public String getClave() {
        // After the no-argument constructor this returns "0", not null; after the full constructor
        // it returns whatever was passed.
        return clave;
    }


    /**
     * Función GET para #Descuento por Pedido#
     * @return
     */
    public float getDescuento() {
        return descuento;
    }


}
