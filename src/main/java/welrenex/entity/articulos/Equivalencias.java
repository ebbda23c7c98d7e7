/*
 * Holds one equivalent article as Articulos keeps it in its equivalencia list: id, code,
 * description, three independent prices, a stock count and a photo. Its fields and methods match
 * ArticulosListView, but the two types are unrelated, so one cannot be passed where the other is
 * expected.
 */
package welrenex.entity.articulos;

public class Equivalencias {

	protected int idArticulo=0;
	protected String codArt="";
	protected String descripcion="";
	protected double precio=0;
	protected double pVenta=0;
	protected double pLista=0;
	protected int existencia=0;
	/**
	 * foto starts as null, unlike the other strings, which start empty.
	 */
	protected String foto;
	
	public void setIdArticulo(int idArticulo){this.idArticulo=idArticulo;}
	public void setCodArt(String codArt){this.codArt=codArt;}
	public void setDescripcion(String descripcion){this.descripcion=descripcion;}
	public void setExistencia(int existencia){this.existencia=existencia;}
	public void setFoto(String foto){this.foto=foto;}
	public void setPrecio(double precio){this.precio=precio;}
	public void setPrecioVenta(double precioVenta){this.pVenta=precioVenta;}
	public void setPrecioLista(double precioLista){this.pLista=precioLista;}
	
	public int getIdArticulo(){return idArticulo;}
	public String getCodArt(){return codArt;}
	public String getDescripcion(){return descripcion;}
	public String getFoto(){return foto;}
	public double getPrecio(){return precio;}
	public double getPrecioVenta(){return pVenta;}
	public double getPrecioLista(){return pLista;}
	public int getExistencia(){return existencia;}
}
