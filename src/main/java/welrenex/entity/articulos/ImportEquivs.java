/*
 * Holds one imported pair of article ids, idArticuloO and idArticuloD, with plain accessors; both
 * default to zero.
 */
package welrenex.entity.articulos;

public class ImportEquivs {
	private int idArticuloO;
	private int idArticuloD;
	
	public void setIdArticuloO(int idArticulo){this.idArticuloO=idArticulo;}
	public void setIdArticuloD(int idArticulo){this.idArticuloD=idArticulo;}
	
	public int getIdArticuloO(){return idArticuloO;}
	public int getIdArticuloD(){return idArticuloD;}
}
