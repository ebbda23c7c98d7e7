/*
 * Holds a rentabilidad value keyed by rubro, subrubro and marca codes, shaped like Descuentos; all
 * fields default to zero, and the setters accept any value without checks.
 */
package welrenex.entity.articulos;

public class Rentabilidades {
	private int codRubro;
	private int codSRB;
	private int codMarca;
	private float rentabilidad;
	
	public void setCodMarca(int codMarca){this.codMarca=codMarca;}
	public void setCodRubro(int codRubro){this.codRubro=codRubro;}
	public void setCodSRB(int codSRB){this.codSRB=codSRB;}
	public void setRentabilidad(float rentabilidad){this.rentabilidad=rentabilidad;}
	
	public int getCodMarca(){return codMarca;}
	public int getCodRubro(){return codRubro;}
	public int getCodSRB(){return codSRB;}
	public float getRentabilidad(){return rentabilidad;}
}
