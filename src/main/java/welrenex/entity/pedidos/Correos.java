package welrenex.entity.pedidos;

/**
 * One mail address with its sector and four flags that, per the setter docs, choose which options
 * it is shown for.
 */
public class Correos {


    private int idCorreo;
    private String correo;
    private String sector;
    private boolean consultaTecnica;
    private boolean pedidoEspecial;
    private boolean soporte;
    private boolean prioridad;


    /**
     * Uses empty strings rather than null, so correo and sector can be read without a null check
     * after default construction.
     */
    public Correos (){

        this.idCorreo = 0;
        this.correo = "";
        this.sector = "";
        this.consultaTecnica = false;
        this.pedidoEspecial = false;
        this.soporte = false;
        this.prioridad = false;

    }


    /**
     * The last four arguments are positional booleans: consultaTecnica, pedidoEspecial, soporte,
     * prioridad. Swapping two of them still compiles and silently changes which options show.
     */
    public Correos (int idCorreo, String correo, String sector, boolean consultaTecnica, boolean pedidoEspecial, boolean soporte, boolean prioridad) {

        this.idCorreo = idCorreo;
        this.correo = correo;
        this.sector = sector;
        this.consultaTecnica = consultaTecnica;
        this.pedidoEspecial = pedidoEspecial;
        this.soporte = soporte;
        this.prioridad = prioridad;

    }


    /**
     * Función SET para #ID Correo#
     * @param idCorreo
     */
    public void setIdCorreo(int idCorreo) {
        this.idCorreo = idCorreo;
    }


    /**
     * Función SET para #Nombre Correo#
     * @param correo
     */
    public void setCorreo(String correo) {
        this.correo = correo;
    }


    /**
     * Función SET para #Sector Correo#
     * @param sector
     */
    public void setSector(String sector) {
        this.sector = sector;
    }


    /**
     * Función SET para #Mostrar CONSULTA TECNICA#
     * @param consultaTecnica
     */
    public void setConsultaTecnica(boolean consultaTecnica) {
        this.consultaTecnica = consultaTecnica;
    }


    /**
     * Función SET para #Mostrar PEDIDO ESPECIAL#
     * @param pedidoEspecial
     */
    public void setPedidoEspecial(boolean pedidoEspecial) {
        this.pedidoEspecial = pedidoEspecial;
    }


    /**
     * Función SET para #Mostrar SOPORTE#
     * @param soporte
     */
    public void setSoporte(boolean soporte) {
        this.soporte = soporte;
    }


    /**
     * Función SET para #Mostrar PRIORIDAD#
     * @param prioridad
     */
    public void setPrioridad(boolean prioridad) {
        this.prioridad = prioridad;
    }


    /**
     * Función GET para #ID Correo#
     * @return
     */
    public int getIdCorreo() {
        return idCorreo;
    }


    /**
     * Función GET para #Nombre Correo#
     * @return
     */
    public String getCorreo() {
        return correo;
    }


    /**
     * Función GET para #Sector Correo#
     * @return
     */
    public String getSector() {
        return sector;
    }


    /**
     * Función GET para #Mostrar Consulta Técnica#
     * @return
     */
    public boolean getConsultaTecnica() {
        return consultaTecnica;
    }


    /**
     * Función GET para #Mostrar Pedido Especial#
     * @return
     */
    public boolean getPedidoEspecial() {
        return pedidoEspecial;
    }


    /**
     * Función GET para #Mostrar Soporte#
     * @return
     */
    public boolean getSoporte() {
        return soporte;
    }


    /**
     * Función GET para #Mostrar Prioridad#
     * @return
     */
    public boolean getPrioridad() {
        return prioridad;
    }



}
