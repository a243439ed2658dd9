package py.com.lib.util.templates;

/**
 * Operador de comparación para un campo que se incluye en la selección de
 * {@link DataAccessObject#query(Entity, DatabaseComparator...)}. Cada
 * implementación de {@link DataAccessObject} define cómo lo interpreta.
 * 
 */
public interface DatabaseComparator {
}
