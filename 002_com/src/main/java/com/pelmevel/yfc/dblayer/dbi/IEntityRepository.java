package com.pelmevel.yfc.dblayer.dbi;

/**
 * The entity model the server runs with.
 */
public interface IEntityRepository {

	/**
	 * Looks up an entity of the model by its name.
	 */
	Object getIEntity(String name);
}
