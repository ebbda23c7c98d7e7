/*
 * Holds one imported code row tying an article, by idArticulo and codArt, to a pack code, a
 * provider code, a codigos string, a tipo and a cantDesp count, with plain accessors and no
 * checks.
 */
package welrenex.entity.articulos;

public class ImportCodiProd {

	/**
	 * idCodiProd is a long while the other numeric ids are int, so values beyond int range need
	 * the long accessors.
	 */
	private long idCodiProd;
	private int idArticulo;
	private String codArt;
	private String codPack;
	private int codProv;
	private String codigos;
	private String tipo;
	private int cantDesp;
		
	public void setIdCodiProd(long idCodiProd){this.idCodiProd=idCodiProd;}
	public void setIdArticulo(int idArticulo){this.idArticulo=idArticulo;}
	public void setCodArt(String codArt){this.codArt=codArt;}
	public void setCodPack(String codPack){this.codPack=codPack;}
	public void setCodigos(String codigos){this.codigos=codigos;}
	public void setCodProv(int codProv){this.codProv=codProv;}
	public void setTipo(String tipo){this.tipo=tipo;}
	public void setCantDesp(int cantDesp){this.cantDesp=cantDesp;}
	
	public long getIdCodiProd(){return idCodiProd;}
	public String getCodigos(){return codigos;}
	public int getIdArticulo(){return idArticulo;}
	public String getCodArt(){return codArt;}
	public String getCodPack(){return codPack;}
	public int getCodProv(){return codProv;}
	public String getTipo(){return tipo;}
	public int getCantDesp(){return cantDesp;}
}
