/*
 * Typed SimpleEntity for Articulos.subrubro, with no no-argument constructor.
 */
package welrenex.entity.articulos;

import welrenex.entity.generics.SimpleEntity;

public class Subrubros extends SimpleEntity {

	public Subrubros (int id, String nombre) {
		super(id, nombre);
	}
}
