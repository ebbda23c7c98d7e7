package welrenex.entity.generics;

/**
 * A code with its description: the base of Marcas, Rubros, Subrubros and EstadosStock, and the
 * item of the spinners that filter by them.
 */
public class SimpleEntity {

	protected int codigo;
	protected String descripcion;

	public SimpleEntity(int codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
