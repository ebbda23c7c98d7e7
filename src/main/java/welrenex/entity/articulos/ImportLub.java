/*
 * Holds one imported row of three int codes, codCli, idMarca and idSrb, each defaulting to zero,
 * with plain accessors.
 */
package welrenex.entity.articulos;

public class ImportLub {
	protected int codCli;
	protected int idMarca;
	protected int idSrb;
	
	public void setCodCli(int codCli){this.codCli=codCli;}
	public void setIdMarca(int idMarca){this.idMarca=idMarca;}
	public void setIdSrb(int idSrb){this.idSrb=idSrb;}
	
	public int getCodCli(){return codCli;}
	public int getIdMarca(){return idMarca;}
	public int getIdSrb(){return idSrb;}
}
