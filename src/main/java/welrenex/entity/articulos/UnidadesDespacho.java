/*
 * Pairs an Articulos with a float unidadD quantity; the link runs one way only, since
 * Articulos.addUniDesp does not set the article back.
 */
package welrenex.entity.articulos;

public class UnidadesDespacho {
	
	private float unidadD;
	private Articulos articulo;
	
	public UnidadesDespacho (Articulos articulo, float unidadD){
		
		this.articulo=articulo;
		this.unidadD=unidadD;
	}
	
	public void setArticulo(Articulos articulo){this.articulo=articulo;}
	public Articulos getArticulo(){return articulo;}
	
	public void setUnidadD(float cantidad){this.unidadD=cantidad;}
	public float getUnidadD(){return unidadD;}
}
