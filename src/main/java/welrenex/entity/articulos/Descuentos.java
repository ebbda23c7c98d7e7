/*
 * Holds a descuento value keyed by a rubro, subrubro and marca code triple, with plain accessors;
 * every field defaults to zero.
 */
package welrenex.entity.articulos;

public class Descuentos {
	private int codRubro;
	private int codSRB;
	private int codMarca;
	private float descuentos;
	
	public void setCodMarca(int codMarca){this.codMarca=codMarca;}
	public void setCodRubro(int codRubro){this.codRubro=codRubro;}
	public void setCodSRB(int codSRB){this.codSRB=codSRB;}
	/**
	 * The parameter named Descuentos is stored in field descuentos.
	 */
	public void setDescuento(float Descuentos){this.descuentos=Descuentos;}
	
	public int getCodMarca(){return codMarca;}
	public int getCodRubro(){return codRubro;}
	public int getCodSRB(){return codSRB;}
	public float getDescuento(){return descuentos;}
}
