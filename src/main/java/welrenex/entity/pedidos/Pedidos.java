package welrenex.entity.pedidos;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Order header with its list of lines. importe and cant_items are stored as set by callers;
 * nothing here recomputes them from detalle.
 */
public class Pedidos {

    private int idPedidoC = 0;
    private int pedDER = 0;
    /**
     * Placeholder client, so getCliente is never null unless setCliente(null) is called.
     */
    private Clientes cliente = new Clientes(0, 0, "0", 0);
    /**
     * Stays null until setFecAlta runs, so callers must check it before reading the date.
     */
    private Calendar fecAlta = null;
    private float importe = 0;
    private int cant_items = 0;
    private String observ = "";
    private Boolean enviado = false;
    private Boolean anulado = false;
    private ArrayList<PedidosDetalle> detalle = new ArrayList<PedidosDetalle>();



    /**
     * Función SET para //ID Pedido Cliente//
     * @param idPedidoC int
     */
    public void setIdPedidoC(int idPedidoC) {
        this.idPedidoC = idPedidoC;
    }


    /**
     * Función SET para //Pedido DER//
     * @param pedDER int
     */
    public void setPedDER(int pedDER) {
        this.pedDER = pedDER;
    }


    /**
     * Función SET para //Cliente//
     * @param cliente Instancia de Clientes
     */
    public void setCliente(Clientes cliente) {
        this.cliente = cliente;
    }


    /**
     * Función SET para //Fecha//
     * @param fecAlta Instancia de Calendar
     */
    public void setFecAlta(Calendar fecAlta) {
        this.fecAlta = fecAlta;
    }


    /**
     * Función SET para //Importe//
     * @param importe float
     */
    public void setImporte(float importe) {
        this.importe = importe;
    }


    /**
     * Función SET para //CantItems//
     * @param cant_items int
     */
    public void setCantItems(int cant_items) {
        this.cant_items = cant_items;
    }


    /**
     * Keeps the caller's list itself, not a copy, so later addDetalle calls also change that list.
     * Passing null makes addDetalle throw.
     */
    public void setDetalle(ArrayList<PedidosDetalle> detalle) {
        this.detalle = detalle;
    }


    public void setObserv(String observ) {
        this.observ = observ;
    }


    /**
     * A null passed here is returned as is and throws when unboxed.
     */
    public void setEnviado(Boolean enviado) {
        this.enviado = enviado;
    }


    public void setAnulado(Boolean anulado) {
        this.anulado = anulado;
    }


    /**
     * Función GET para //ID Pedido Cliente//
     * @return int
     */
    public int getIdPedidoC() {
        return idPedidoC;
    }


    /**
     * Función GET para //Pedido DER//
     * @return int
     */
    public int getPedDER() {
        return pedDER;
    }


    /**
     * Función GET para //Cliente//
     * @return Instancia de Clientes
     */
    public Clientes getCliente() {
        return cliente;
    }


    /**
     * Función GET para //Fecha//
     * @return Instancia de Calendar
     */
    public Calendar getFecAlta() {
        return fecAlta;
    }


    /**
     * Función GET para //Importe//
     * @return float
     */
    public float getImporte() {
        return importe;
    }


    /**
     * Función GET para //CantItems//
     * @return int
     */
    public int getCantItems() {
        return cant_items;
    }


    public String getObserv() {
        return observ;
    }


    public Boolean getEnviado() {
        return enviado;
    }


    public Boolean getAnulado() {
        return anulado;
    }


    public void addDetalle(PedidosDetalle detalle) {
        this.detalle.add(detalle);
    }


    /**
     * Returns the internal list, so changes made through it alter this order.
     */
    public ArrayList<PedidosDetalle> getDetalle() {
        return this.detalle;
    }


}
