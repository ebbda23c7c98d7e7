/*
 * Holds one article with its prices, classification, stock flags and two related lists, all
 * exposed through setters and getters with no validation or derived values. Every field starts
 * with a non-null default: zero numbers, empty strings, false flags, classification objects with
 * id 0 and an empty name, and empty lists, so a freshly built instance can be read without null
 * checks. Nothing here computes one price from another; precioLista, costo, rentabilidad,
 * precioVenta, alicuota and descuento are stored exactly as set.
 */
package welrenex.entity.articulos;

import java.util.ArrayList;

public class  Articulos {
	private int idArticulo=0;
	private String codArt="";
	private String descripcion="";
	private float precioLista=0;
	/**
	 * The default classification objects use id 0 and an empty name, so getRubro, getSubrubro,
	 * getMarca and getEstadoStock return an object rather than null unless a setter is given null.
	 */
	private Rubros rubro= new Rubros(0,"");
	private Subrubros subrubro=new Subrubros(0,"");
	private Marcas marca=new Marcas(0,"");
	private float rentabilidad=0;
	private float precioVenta=0;
	private float alicuota=0;
	private String linkFoto="";
	private int existencia=0;
	/**
	 * The flags use the Boolean wrapper, so a setter can store null, and unboxing that null in a
	 * condition such as if (a.getBaja()) throws NullPointerException.
	 */
	private Boolean discontinuado=false;
	private Boolean habilitado=false;
	private Boolean baja=false;
	private EstadosStock estadoStock=new EstadosStock(0,"");
	/**
	 * Both lists are only appended to, through addEquivalencia and addUniDesp; their getters
	 * return the same list objects, so changes a caller makes to them show up in this article.
	 */
	private ArrayList<Equivalencias> equivalencia= new ArrayList<Equivalencias>();
	private ArrayList<UnidadesDespacho> uniDesp= new ArrayList<UnidadesDespacho>();
	private Boolean actualizado=false;	
	private float costo=0;
	private Boolean merchandising=false;
	private float descuento=0;
	private int id_promocion=0;
	private Boolean nuevo=false;
	private Boolean proximamente=false;
	private Boolean demorado=false;
	
	public void setIdArticulo(int idArticulo){this.idArticulo=idArticulo;}
	public void setCodArt(String codArt){this.codArt=codArt;}
	public void setDescripcion(String descripcion){this.descripcion=descripcion;}
	public void setPrecioLista(float precioLista){this.precioLista=precioLista;}
	public void setRubro(Rubros rubro){this.rubro=rubro;}
	/**
	 * The subrubro accessors are named setSubRubro and getSubrubro, differing in case.
	 */
	public void setSubRubro(Subrubros subRubro){this.subrubro=subRubro;}
	public void setMarca(Marcas marca){this.marca=marca;}
	public void setRentabilidad(float rentabilidad){this.rentabilidad=rentabilidad;}
	public void setPrecioVenta(float precioVenta){this.precioVenta=precioVenta;}
	public void setAlicuota(float alicuota){this.alicuota=alicuota;}
	public void setLinkFoto(String linkFoto){this.linkFoto=linkFoto;}
	public void setExistencia(int existencia){this.existencia=existencia;}
	public void setEstadoStock(EstadosStock estado){this.estadoStock=estado;}
	public void setHabilitado(Boolean habilitado){this.habilitado=habilitado;}
	public void setDiscontinuado(Boolean discontinuado){this.discontinuado=discontinuado;}
	public void setBaja(Boolean baja){this.baja=baja;}
	public void setCosto(float costo){this.costo=costo;}
	public void setMerchandising(Boolean merchandising){this.merchandising=merchandising;}
	public void setIdPromocion(int id_promocion){this.id_promocion=id_promocion;}
	public void setNuevo(Boolean nuevo){this.nuevo=nuevo;}
	public void setProximamente(Boolean proximamente){this.proximamente=proximamente;}
	public void setDemorado(Boolean demorado){this.demorado=demorado;}
	public void setDescuento(float descuento){this.descuento=descuento;}
	
	public int getIdArticulo(){return idArticulo;}
	public String getCodArt(){return codArt;}
	public String getDescripcion(){return descripcion;}
	public float getPrecioLista(){return precioLista;}
	public Rubros getRubro(){return rubro;}
	public Subrubros getSubrubro(){return subrubro;}
	public Marcas getMarca(){return marca;}
	public float getRentabilidad(){return rentabilidad;}
	/**
	 * The getter for precioVenta is named getPrecioVta, not getPrecioVenta.
	 */
	public float getPrecioVta(){return precioVenta;}
	public float getAlicuota(){return alicuota;}
	public String getLinkFoto(){return linkFoto;}
	public int getExistencia(){return existencia;}
	public EstadosStock getEstadoStock(){return estadoStock;}
	/**
	 * There is no duplicate or null check, so adding the same equivalence twice stores it twice.
	 */
	public void addEquivalencia(Equivalencias equivalencias){this.equivalencia.add(equivalencias);}
	public ArrayList<Equivalencias> getEquivalencias(){return equivalencia;}
	public void addUniDesp(UnidadesDespacho unidadesDespacho){this.uniDesp.add(unidadesDespacho);}
	public ArrayList<UnidadesDespacho> getUniDesp(){return uniDesp;}
	public void setActualizado(Boolean actualizado){this.actualizado=actualizado;}
	public Boolean getActualizado(){return actualizado;}
	public Boolean getHabilitado(){return habilitado;}
	public Boolean getDiscontinuado(){return discontinuado;}
	public Boolean getBaja(){return baja;}
	public float getCosto(){return costo;}
	public Boolean getMerchandising(){return merchandising;}
	public float getDescuento(){return descuento;}
	public int getIdPromocion(){return id_promocion;}
	public Boolean getNuevo(){return nuevo;}
	public Boolean getProximamente(){return proximamente;}
	public Boolean getDemorado(){return demorado;}
	
}
