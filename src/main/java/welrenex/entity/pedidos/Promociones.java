package welrenex.entity.pedidos;

/**
 * One promotion. Start and end dates are kept as text exactly as given; this class never parses or
 * compares them, so nothing here checks that fecFin follows fecInicio.
 */
public class Promociones {

    private int id;
    private String codigo;
    private String nombre;
    private String fecInicio;
    private String fecFin;
    private boolean estado;
    private boolean especial;
    private String descripcion;
    private String codArt;


    /**
     * Every String starts empty rather than null, and both flags start false.
     */
    public Promociones () {

        this.id = 0;
        this.codigo = "";
        this.nombre = "";
        this.fecInicio = "";
        this.fecFin = "";
        this.estado = false;
        this.especial = false;
        this.descripcion = "";
        this.codArt = "";

    }


    /**
     * Eight of the nine arguments share just two types, in a fixed order: codigo, nombre,
     * fecInicio, fecFin, estado, especial, descripcion, codArt. Swapping two of the same type
     * compiles without warning.
     */
    public Promociones (int id, String codigo, String nombre, String fecInicio, String fecFin, boolean estado, boolean especial, String descripcion, String codArt) {

        this.id = id;
        this.codigo = codigo;
        this.nombre = nombre;
        this.fecInicio = fecInicio;
        this.fecFin = fecFin;
        this.estado = estado;
        this.especial = especial;
        this.descripcion = descripcion;
        this.codArt = codArt;

    }


    /**
     * Función SET para #ID Promoción#
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }


    /**
     * Función SET para #Código Promoción#
     * @param codigo
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }


    /**
     * Función SET para #Nombre Promoción#
     * @param nombre
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }


    /**
     * Función SET para #Fecha Inicio Promoción#
     * @param fecInicio
     */
    public void setFecInicio(String fecInicio) {
        this.fecInicio = fecInicio;
    }


    /**
     * Función SET para #Fecha Fin Promoción#
     * @param fecFin
     */
    public void setFecFin(String fecFin) {
        this.fecFin = fecFin;
    }


    /**
     * Función SET para #Estado Promoción#
     * @param estado
     */
    public void setEstado(boolean estado) {
        this.estado = estado;
    }


    /**
     * Función SET para #Especial Promoción#
     * @param especial
     */
    public void setEspecial(boolean especial) {
        this.especial = especial;
    }


    /**
     * Función SET para #Descripción Promoción#
     * @param descripcion
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }


    /**
     * Función SET para #Código Artículo Promoción#
     * @param codArt
     */
    public void setCodArt(String codArt) {
        // A single String, so a promotion here refers to at most one article code.
        this.codArt = codArt;
    }


    /**
     * Función GET para #ID Promoción#
     * @return
     */
    public int getId() {
        return id;
    }


    /**
     * Función GET para #Código Promoción#
     * @return
     */
    public String getCodigo() {
        return codigo;
    }


    /**
     * Función GET para #Nombre Promoción#
     * @return
     */
    public String getNombre() {
        return nombre;
    }


    /**
     * Función GET para #Fecha Inicio Promoción#
     * @return
     */
    public String getFecInicio() {
        // Returns the raw text. It is empty after the no-argument constructor unless set later.
        return fecInicio;
    }


    /**
     * Función GET para #Fecha Fin Promoción#
     * @return
     */
    public String getFecFin() {
        return fecFin;
    }


    /**
     * Función GET para #Estado Promoción#
     * @return
     */
    public boolean getEstado() {
        return estado;
    }


    /**
     * Función GET para #Especial Promoción#
     * @return
     */
    public boolean getEspecial() {
        return especial;
    }


    /**
     * Función GET para #Descripción Promoción#
     * @return
     */
    public String getDescripcion() {
        return descripcion;
    }


    /**
     * Función GET para #Código Artículo Promoción#
     * @return
     */
    public String getCodArt() {
        return codArt;
    }


}
