/*
 * Holds a light row for listing articles: id, code, description, three separate prices, a stock
 * count and a photo reference, with plain accessors. Equivalencias declares the same fields and
 * methods.
 */
package welrenex.entity.articulos;

public class ArticulosListView{

	protected int idArticulo=0;
	protected String codArt="";
	protected String descripcion="";
	protected double precio=0;
	protected double pVenta=0;
	protected double pLista=0;
	protected int existencia=0;
	/**
	 * Unlike the other strings, foto has no initial value, so getFoto returns null until setFoto
	 * is called.
	 */
	protected String foto;
	
	public void setIdArticulo(int idArticulo){this.idArticulo=idArticulo;}
	public void setCodArt(String codArt){this.codArt=codArt;}
	public void setDescripcion(String descripcion){this.descripcion=descripcion;}
	public void setExistencia(int existencia){this.existencia=existencia;}
	public void setFoto(String foto){this.foto=foto;}
	public void setPrecio(double precio){this.precio=precio;}
	/**
	 * setPrecioVenta and setPrecioLista write the short-named fields pVenta and pLista.
	 */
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
