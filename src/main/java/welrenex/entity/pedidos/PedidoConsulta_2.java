package welrenex.entity.pedidos;

/**
 * Plain holder. All three fields start at 0, idPedidoC explicitly and the others by Java default.
 */
public class PedidoConsulta_2 {

    protected int NroPedidoDER;
    /**
     * The date is kept as a plain int; this class applies no format or validation to it.
     */
    protected int fecha;
    protected int idPedidoC=0;


    /**
     * Función SET para //NroPedido DER//
     * @param NroPedidoDER int
     */
    public void setNroPedidoDER(int NroPedidoDER) {
        this.NroPedidoDER = NroPedidoDER;
    }


    /**
     * Función SET para //ID Pedido consulta//
     * @param idPedidoC int
     */
    public void setIdPedidoC(int idPedidoC) {
        this.idPedidoC = idPedidoC;
    }


    /**
     * Función SET para //fecha//
     * @param fecha int
     */
    public void setFecha(int fecha) {
        this.fecha = fecha;
    }



    /**
     * Función GET para //NroPedido DER//
     * @return int
     */
    public int getNroPedidoDER() {
        return NroPedidoDER;
    }


    /**
     * Función GET para //ID Pedido consulta//
     * @return int
     */
    public int getIdPedidoC() {
        return idPedidoC;
    }


    /**
     * Función GET para //fecha//
     * @return int
     */
    public int getFecha() {
        return fecha;
    }


}
