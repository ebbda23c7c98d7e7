/*
 * Typed SimpleEntity for Articulos.rubro, built only through its id-and-nombre constructor.
 */
package welrenex.entity.articulos;

import welrenex.entity.generics.SimpleEntity;

public class Rubros extends SimpleEntity {

	public Rubros(int id, String nombre) {
		super(id, nombre);
	}
}
