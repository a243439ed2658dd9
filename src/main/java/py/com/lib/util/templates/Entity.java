package py.com.lib.util.templates;

/**
 * Modela una entidad (por ejemplo, un registro de una tabla) por medio de sus
 * campos. Los arreglos de nombres, valores y tipos se leen con el mismo
 * índice: el campo i tiene el nombre, el valor y el tipo en la posición i.
 * 
 */
public interface Entity {

	/**
	 * Obtiene los valores de los campos de la entidad.
	 * 
	 * @return valores de los campos
	 */
	public abstract Object[] getFieldValues();

	/**
	 * Obtiene los nombres de los campos de la entidad.
	 * 
	 * @return nombres de los campos
	 */
	public abstract String[] getFieldNames();

	/**
	 * Obtiene los tipos de datos de los campos de la entidad.
	 * 
	 * @return tipos de los campos
	 */
	public abstract Class<?>[] getFieldTypes();

	/**
	 * Determina si el campo es una clave foránea.
	 * 
	 * @param index índice del campo
	 * @return verdadero si el campo referencia a otra entidad
	 */
	public abstract boolean isForeignKeyField(int index);

	/**
	 * Obtiene la entidad referenciada por un campo de clave foránea.
	 * 
	 * @param fieldName nombre del campo
	 * @return entidad foránea cargada, o null si no se cargó
	 */
	public abstract Entity getForeignEntity(String fieldName);
}
