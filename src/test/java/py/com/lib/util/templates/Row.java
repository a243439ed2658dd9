package py.com.lib.util.templates;

import java.util.HashMap;
import java.util.Map;

/**
 * Entidad de prueba: sus campos se dan al construirla y las claves foráneas
 * son los campos que tienen una entidad asignada con {@link #foreign}.
 */
public class Row implements Entity {

    private final String[] names;
    private final Object[] values;
    private final Class<?>[] types;
    private final Map<String, Entity> foreignEntities = new HashMap<>();

    public Row(String[] names, Object[] values, Class<?>[] types) {
        this.names = names;
        this.values = values;
        this.types = types;
    }

    /**
     * Marca el campo como clave foránea; la entidad puede ser null (no cargada).
     */
    public Row foreign(String fieldName, Entity entity) {
        foreignEntities.put(fieldName, entity);
        return this;
    }

    @Override
    public Object[] getFieldValues() {
        return values;
    }

    @Override
    public String[] getFieldNames() {
        return names;
    }

    @Override
    public Class<?>[] getFieldTypes() {
        return types;
    }

    @Override
    public boolean isForeignKeyField(int index) {
        return foreignEntities.containsKey(names[index]);
    }

    @Override
    public Entity getForeignEntity(String fieldName) {
        return foreignEntities.get(fieldName);
    }
}
