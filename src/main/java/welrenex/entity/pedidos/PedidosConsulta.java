/*
 * Holds one queried order line: an article, its quantity and two order ids. The setters store any
 * value unchecked, including negative ids or a null article.
 */
package welrenex.entity.pedidos;

import welrenex.entity.articulos.Articulos;

public class PedidosConsulta {

    /**
     * Starts as a fresh Articulos, so getArticulo returns an object even before setArticulo is
     * called.
     */
    private Articulos articulo = new Articulos();
    private int cantidad = 0;
    private int idPedidoC = 0;
    private int idPedidoD = 0;




    public void setIdPedidoC(int idPedidoC) {
        this.idPedidoC = idPedidoC;
    }

    public void setIdPedidoD(int idPedidoD) {
        this.idPedidoD = idPedidoD;
    }

    public void setArticulo(Articulos articulo) {
        this.articulo = articulo;
    }


    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }


    public int getIdPedidoC() {
        return idPedidoC;
    }

    public int getIdPedidoD() {
        return idPedidoD;
    }

    public Articulos getArticulo() {
        return articulo;
    }


    public int getCantidad() {
        return cantidad;
    }

}
