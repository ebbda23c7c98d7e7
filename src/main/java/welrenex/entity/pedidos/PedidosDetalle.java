/*
 * Stores an order detail line that links an Articulos and its quantity to a parent Pedidos and
 * carries an anulado flag. The getters return the same references the setters stored.
 */
package welrenex.entity.pedidos;

import welrenex.entity.articulos.Articulos;

public class PedidosDetalle {

    private int idPedidoD = 0;
    private Articulos articulo = new Articulos();
    private int cantidad = 0;
    /**
     * Each new detail builds its own empty Pedidos until setPedido links the real parent. Linking
     * does not add this line to that parent's list; that takes Pedidos.addDetalle.
     */
    private Pedidos pedido = new Pedidos();
    /**
     * A boxed Boolean, so setAnulado(null) is accepted and getAnulado can then return null.
     */
    private Boolean anulado = false;



    public void setIdPedidoD(int idPedidoD) {
        this.idPedidoD = idPedidoD;
    }


    public void setArticulo(Articulos articulo) {
        this.articulo = articulo;
    }


    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }


    public void setPedido(Pedidos pedido) {
        this.pedido = pedido;
    }


    public void setAnulado(Boolean anulado) {
        this.anulado = anulado;
    }


    public int getIdPedidoD() {
        return this.idPedidoD;
    }


    public Articulos getArticulo() {
        return this.articulo;
    }


    public int getCantidad() {
        return this.cantidad;
    }


    public Pedidos getPedido() {
        return this.pedido;
    }


    public Boolean getAnulado() {
        return this.anulado;
    }

}
