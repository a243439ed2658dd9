package py.com.lib.util.utilities;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import py.com.lib.util.templates.Entity;

/**
 * Proporciona métodos útiles para convertir a notación JSON los campos de
 * las clases {@link Entity} y los {@link Object} del sistema.
 * 
 */
public final class JSONParser {
    
    /**
     * Shared empty result, used by toLowerCamelCase and by the stripping steps of
     * convertFromJSONString.
     */
    private static final String EMPTY_STRING = "";
    
    /**
     * Private so that no instance exists; every member is static.
     */
    private JSONParser(){
        /* Evitar implementación */
    }
    
    /**
     * Interpreta el {@link Entity} a una cadena en formato JSON según el protocolo
     * DTO (<em>Data Transfer Object</em>) definido.
     * 
     * @param entity {@link Entity} a interpretar
     * @return cadena en formato JSON (protocolo DTO)
     */
    public static String entityToDtoJSON(Entity entity) {
        // The three arrays are read with the same index, so field i's name, value and type must
        // line up. fieldValues and fieldTypes must be at least as long as fieldNames.
        Object[] fieldValues = entity.getFieldValues();
        String[] fieldNames = entity.getFieldNames();
        Class<?>[] fieldTypes = entity.getFieldTypes();
        
        // Null names or values give an empty object instead of an exception; fieldTypes is not
        // checked here.
        if (fieldValues == null || fieldNames == null)
            return "{}";
        
        StringBuilder json = new StringBuilder();
        Entity foreignEntity;
        Class<?> dataType;
        String fieldName;
        Object value;
        String dtoFieldName;
        
        json.append("{");
        /* Las foreign keys con entidad asociada se interpretan como la entidad
         * y su valor según el protocolo DTO. El nombre de cada campo se
         * convierte a lowerCamelCase (ie. invoice_number -> "invoiceNumber"). */
        for (int i=0 ; i < fieldNames.length ; i++) {
            fieldName = fieldNames[i];
            value = fieldValues[i];
            dataType = fieldTypes[i];
            
            // A foreign key whose entity is loaded is replaced by that entity, so the field nests
            // the related object. If getForeignEntity returns null, the raw key value and its
            // declared type are kept.
            if (entity.isForeignKeyField(i)) {
                foreignEntity = entity.getForeignEntity(fieldName);
                if (foreignEntity != null) {
                    // Es una entidad valida
                    dataType = foreignEntity.getClass();
                    value = foreignEntity;
                }
            }
            
            // The separator is written before every field except the first, so there is no
            // trailing comma, e.g. {"a":1, "b":2}.
            if (i != 0)
                json.append(", ");
            
            // For example, invoice_number becomes "invoiceNumber". Nested entities go through
            // entityToDtoJSON, so their keys are converted too.
            dtoFieldName = toLowerCamelCase(fieldName);
            
            json.append("\"").append(dtoFieldName).append("\":");
            json.append(valueToDtoJSON(dataType, value));
        }
        json.append("}");
        
        return json.toString();
    }
    
    /**
     * Interpreta el array de objetos en una cadena en formato JSON según el 
     * protocolo en uso.
     * 
     * @param <T> tipo de datos del {@link Object}
     * @param dataType tipo de datos de los objetos del array
     * @param value arreglo de {@link Object} a interpretar
     * @return cadena en formato JSON
     * @see #valueToJSON(Class, Object)
     */
    public static <T> String arrayToJSON(Class<T> dataType, Object value){
        // value must be an array of references. A primitive array such as int[] does not cast to
        // Object[]; byte[] is handled before this is reached.
        Object[] values = (Object[]) value;
        StringBuilder json = new StringBuilder();
        
        json.append("[");
        for (int i=0 ; i<values.length ; i++){
            if (i != 0)
                json.append(", ");
            // Each element uses the component type, so nested arrays recurse one level per call
            // and null elements become null.
            json.append(valueToJSON(dataType, values[i]));
        }
        
        json.append("]");
        return json.toString();
    }
    
    /**
     * Interpreta el array de objetos en una cadena en formato JSON según el 
     * protocolo DTO (<em>Data Transfer Object</em>) definido.
     * 
     * @param <T> tipo de datos del {@link Object}
     * @param dataType tipo de datos de los objetos del array
     * @param value arreglo de {@link Object} a interpretar
     * @return cadena en formato JSON (protocolo DTO)
     * @see #valueToDtoJSON(Class, Object)
     */
    public static <T> String arrayToDtoJSON(Class<T> dataType, Object value){
        Object[] values = (Object[]) value;
        StringBuilder json = new StringBuilder();
        
        json.append("[");
        for (int i=0 ; i<values.length ; i++){
            if (i != 0)
                json.append(", ");
            json.append(valueToDtoJSON(dataType, values[i]));
        }
        
        json.append("]");
        return json.toString();
    }
    
    /**
     * Interpreta el {@link Entity} a una cadena en formato JSON.
     * 
     * @param entity {@link Entity} a interpretar
     * @return cadena en formato JSON
     */
    public static String entityToJSON(Entity entity) {
        Object[] fieldValues = entity.getFieldValues();
        String[] fieldNames = entity.getFieldNames();
        Class<?>[] fieldTypes = entity.getFieldTypes();
        
        if (fieldValues == null)
            return "{}";
        
        if (fieldNames == null)
            return "{}";
        
        StringBuilder json = new StringBuilder();
        Entity foreignEntity;
        Class<?> dataType;
        String fieldName;
        Object value;
        
        json.append("{");
        for (int i=0 ; i<fieldNames.length ; i++){
            fieldName = fieldNames[i];
            value = fieldValues[i];
            dataType = fieldTypes[i];
            
            if (entity.isForeignKeyField(i)) {
                foreignEntity = entity.getForeignEntity(fieldName);
                if (foreignEntity != null) {
                    // Es una entidad valida
                    dataType = foreignEntity.getClass();
                    value = foreignEntity;
                }
            }
            
            if (i != 0)
                json.append(", ");
            // Field names are written exactly as getFieldNames() returns them, without escaping
            // and without the lowerCamelCase conversion of entityToDtoJSON.
            json.append("\"").append(fieldName).append("\":");
            json.append(valueToJSON(dataType, value));
        }
        json.append("}");
        
        return json.toString();
    }
    
    /**
     * Interpreta un valor a su notación en JSON según el protocolo DTO (<i>Data 
     * Transfer Object</i>) definido.
     * 
     * <p>Esta notación es la misma que {@linkplain #valueToJSON(Class, Object)}
     * pero los nombres de los campos de las entidades se convierten a
     * <em>lowerCamelCase</em>.
     * </p>
     * 
     * @param dataType tipo de dato del valor a interpretar
     * @param value valor a interpretar
     * @return Cadena generada de la interpretación a JSON con el protocolo DTO
     */
    public static  String valueToDtoJSON(Class<?> dataType, Object value) {
        // Null becomes the JSON literal null whatever the declared type, and this is checked
        // before any branch casts the value.
        if (value == null)
            return "null";
        
        StringBuilder json = new StringBuilder();
        // With an unknown type the value is written through Utilities.toString, unquoted.
        if (dataType == null) { // EL tipo de dato  es desconocido
            json.append(Utilities.toString(value));
        } else {
            // Branches are tried in order and the first match wins. The test is on the declared
            // type and on the value, so a field declared as a supertype, such as Number or Object,
            // takes the branch of the value it holds, and any other value goes to the last branch.
            // byte[] is matched before the general array branch, so it is written as 0x plus hex
            // instead of as an element list.
            if (dataType.isAssignableFrom(String.class) && value instanceof String){
                // Es una cadena
                String stringValue = (String) value;
                // Backslashes are escaped first. If this ran later, it would double the
                // backslashes added by the other steps, e.g. a newline would end up as \\n instead
                // of \n.
                stringValue = stringValue.replace("\\", "\\\\");
                stringValue = stringValue.replace("\n", "\\n");
                stringValue = stringValue.replace("/", "\\/");
                stringValue = stringValue.replace("\b", "\\b");
                stringValue = stringValue.replace("\r", "\\r");
                stringValue = stringValue.replace("\f", "\\f");
                stringValue = stringValue.replace("\t", "\\t");
                // Inner double quotes are escaped so the value cannot close its surrounding
                // quotes.
                stringValue = stringValue.replace("\"", "\\\"");
                stringValue = stringValue.replace("\\'", "\\'");
                json.append("\"").append(stringValue).append("\"");
            } else if (dataType.isAssignableFrom(Float.class) && value instanceof Float) {
                // Es flotante
                Float floatValue = (Float) value;
                // NaN and the infinities have no JSON number form, so they are written quoted,
                // e.g. "NaN" or "-Infinity"; the float is widened to double only for this test.
                if (! Double.isFinite(floatValue)){
                    // Float no finito (NaN o infinito)
                    json.append("\"").append(floatValue).append("\"");
                } else {
                    // Finite values are written unquoted through Utilities.toString.
                    json.append(Utilities.toString(floatValue));
                }
            } else if (dataType.isAssignableFrom(Double.class) && value instanceof Double) {
                // Es double
                Double doubleValue = (Double) value;
                if (! Double.isFinite(doubleValue)){
                    // Double no finito (NaN o infinito)
                    json.append("\"").append(doubleValue).append("\"");
                } else {
                    json.append(Utilities.toString(doubleValue));
                }
            } else if (dataType.isAssignableFrom(Date.class) && value instanceof Date) {
                // Es date
                Date date = (Date) value;
                // Dates are written as epoch milliseconds, an unquoted number, e.g. one second
                // after the epoch becomes 1000.
                json.append(date.getTime());
            } else if (dataType.isAssignableFrom(byte[].class) && value instanceof byte[]) {
                // es un arreglo de bytes
                json.append("0x").append(Utilities.bytesToHexaString((byte[])value));
            } else if (dataType.isArray()){
                // Es un arreglo
                json.append(arrayToDtoJSON(dataType.getComponentType(), value));
            } else if (value instanceof Entity) {
                // Es una entidad
                json.append(entityToDtoJSON((Entity)value));
            } else {
                // otro tipo de datos, delegar
                json.append(Utilities.toString(value));
            }
        }
        
        return json.toString();
    }
    
    /**
     * Interpreta un valor a su notación en JSON.
     * 
     * @param dataType tipo de dato del valor a interpretar
     * @param value valor a interpretar
     * @return Cadena generada de la interpretación a JSON
     */
    public static  String valueToJSON(Class<?> dataType, Object value) {
        // Same rules as valueToDtoJSON. Only the recursion differs: arrays and entities go to
        // arrayToJSON and entityToJSON, so nested keys keep their original names.
        if (value == null)
            return "null";
        
        StringBuilder json = new StringBuilder();
        if (dataType == null) { // EL tipo de dato  es desconocido
            json.append(Utilities.toString(value));
        } else {
            if (dataType.isAssignableFrom(String.class) && value instanceof String){
                // Es una cadena
                String stringValue = (String) value;
                // Backslashes go first for the same reason as in valueToDtoJSON; otherwise the
                // escapes added below would have their backslash doubled.
                stringValue = stringValue.replace("\\", "\\\\");
                stringValue = stringValue.replace("\n", "\\n");
                stringValue = stringValue.replace("/", "\\/");
                stringValue = stringValue.replace("\b", "\\b");
                stringValue = stringValue.replace("\r", "\\r");
                stringValue = stringValue.replace("\f", "\\f");
                stringValue = stringValue.replace("\t", "\\t");
                stringValue = stringValue.replace("\"", "\\\"");
                stringValue = stringValue.replace("\\'", "\\'");
                json.append("\"").append(stringValue).append("\"");
            } else if (dataType.isAssignableFrom(Float.class) && value instanceof Float) {
                // Es flotante
                Float floatValue = (Float) value;
                if (! Double.isFinite(floatValue)){
                    // Float no finito (NaN o infinito)
                    json.append("\"").append(floatValue).append("\"");
                } else {
                    json.append(Utilities.toString(floatValue));
                }
            } else if (dataType.isAssignableFrom(Double.class) && value instanceof Double) {
                // Es double
                Double doubleValue = (Double) value;
                if (! Double.isFinite(doubleValue)){
                    // Double no finito (NaN o infinito)
                    json.append("\"").append(doubleValue).append("\"");
                } else {
                    json.append(Utilities.toString(doubleValue));
                }
            } else if (dataType.isAssignableFrom(Date.class) && value instanceof Date) {
                // Es date
                Date date = (Date) value;
                json.append(date.getTime());
            } else if (dataType.isAssignableFrom(byte[].class) && value instanceof byte[]) {
                // es un arreglo de bytes
                json.append("0x").append(Utilities.bytesToHexaString((byte[])value));
            } else if (dataType.isArray()){
                // Es un arreglo
                json.append(arrayToJSON(dataType.getComponentType(), value));
            } else if (value instanceof Entity) {
                // Es una entidad
                json.append(entityToJSON((Entity)value));
            } else {
                // otro tipo de datos, delegar
                json.append(Utilities.toString(value));
            }
        }
        
        return json.toString();
    }
    
    /**
     * Convierte una cadena JSON en un {@link String}.
     * 
     * <p>Para esto se quitan las comillas iniciales y finales, quita los caracteres de 
     * retornos de linea (<code>\r</code>) y nueva linea (<code>\n</code>), y reemplaza
     * los caracteres de escape. Esta función es inversa a {@link #convertToJSONString(CharSequence)}.
     * Los caracteres de escape que se reemplazan son:
     * <table border=1>
     * 	<tr><th>cadena</th><th>Alias</th><th>Descripción</th></tr>
     * 	<tr><td>\\\\</td><td>\\</td><td>Barra inversa</td></tr>
     * 	<tr><td>\\n</td><td>\n</td><td>Nueva linea</td></tr>
     * 	<tr><td>\\/</td><td>/</td><td>Diagonal derecha</td></tr>
     * 	<tr><td>\\b</td><td>\b</td><td>Retroceso (ASCII code 08)</td></tr>
     * 	<tr><td>\\r</td><td>\r</td><td>Retorno de carro</td></tr>
     * 	<tr><td>\\f</td><td>\f</td><td>SaltoPágina (ASCII code 12)</td></tr>
     * 	<tr><td>\\t</td><td>\t</td><td>Tabulador</td></tr>
     * 	<tr><td>\\\"</td><td>\"</td><td>Comillas dobles</td></tr>
     * </table>
     * 
     * @param jsonString La cadena JSON a convertir a {@linkplain String} 
     * 
     * @return El {@link String} convertido a partir de la cadena JSON.
     * 
     * @see #convertToJSONString(CharSequence)
     */
    public static String convertFromJSONString(CharSequence jsonString){
        // The regex removes one leading quote with any whitespace before it and one trailing quote
        // with any whitespace after it, e.g. ' "abc" ' gives abc.
        String convertedString = jsonString.toString();
        
        // Quitar comillas iniciales y finales
        convertedString = convertedString.replaceAll("(?:^\\s*\\\")|(?:\\\"\\s*$)", EMPTY_STRING);
        // Quitar retornos de linea y nueva linea
        convertedString = convertedString.replaceAll("(?:\r|\n)", EMPTY_STRING);
        // Reemplazar caracteres de escape, todos en una sola pasada: así una barra inversa
        // escapada no se lee otra vez como el inicio de otra secuencia (\\n da \ y n).
        // This runs after raw CR and LF are removed, so line breaks in the result come only from
        // escaped \n and \r sequences.
        Matcher escape = Pattern.compile("\\\\([\\\\n/brft\"'])").matcher(convertedString);
        convertedString = escape.replaceAll(match -> Matcher.quoteReplacement(String.valueOf(
                "\\\n/\b\r\f\t\"'".charAt("\\n/brft\"'".indexOf(match.group(1))))));
        
        return convertedString;
    }
    
    /**
     * Convierte un {@link String} a una notación JSON reemplazando caracteres de
     * escape y agregando comillas dobles al inicio y final del {@linkplain String}.
     * Esta función es inversa a {@link #convertFromJSONString(CharSequence)}.
     * Los caracteres de escape que se reemplazan son:
     * <table border=1>
     * 	<tr><th>Secuencia</th><th>Alias</th><th>Descripción</th></tr>
     * 	<tr><td>\\</td><td>\\\\</td><td>Barra inversa</td></tr>
     * 	<tr><td>\n</td><td>\\n</td><td>Nueva linea</td></tr>
     * 	<tr><td>\r</td><td>\\r</td><td>Retorno de carro</td></tr>
     * 	<tr><td>\b</td><td>\\b</td><td>Retroceso (ASCII code 08)</td></tr>
     * 	<tr><td>\f</td><td>\\f</td><td>SaltoPágina (ASCII code 12)</td></tr>
     * 	<tr><td>\t</td><td>\\t</td><td>Tabulador</td></tr>
     * 	<tr><td>"</td><td>\\\"</td><td>Comillas dobles</td></tr>
     * 	<tr><td>'</td><td>\\'</td><td>Comillas simples</td></tr>
     * </table>
     * 
     * @param string El {@link String} a convertir 
     * 
     * @return El {@link String} convertido a la notación JSON.
     * 
     * @see #convertFromJSONString(CharSequence)
     */
    public static String convertToJSONString(CharSequence string){
        String convertedString = string.toString();
        
        // Reemplazar caracteres de escape
        convertedString = convertedString.replace("\\", "\\\\");
        // Backslashes were doubled just before, so the backslashes added here and below are not
        // doubled again. '/' is left unescaped here, unlike in valueToJSON.
        convertedString = convertedString.replace("\n", "\\n");
        convertedString = convertedString.replace("\r", "\\r");
        convertedString = convertedString.replace("\b", "\\b");
        convertedString = convertedString.replace("\f", "\\f");
        convertedString = convertedString.replace("\t", "\\t");
        convertedString = convertedString.replace("\"", "\\\"");
        convertedString = convertedString.replace("'", "\\'");
        
        // Agregar Comillas dobles iniciales y finales
        StringBuilder jsonString = new StringBuilder();
        // Quotes are added after escaping so they are not escaped themselves.
        jsonString.append("\"");
        jsonString.append(convertedString);
        jsonString.append("\"");
        
        return jsonString.toString();
    }
    
    /**
     * Retorna el String en formato CamelCase Bajo, esto es la primera letra en
     * minúscula y la letra inicial de cada palabra siguiente en mayúscula; el
     * resto de las letras se mantiene. Las 'underscore' entre palabras son
     * ignoradas.
     * 
     * @param charSequence {@link CharSequence} con el nombre del campo.
     * 
     * @return Nombre de campo en CamelCase con la primera letra en minúscula.
     */
    public static String toLowerCamelCase (CharSequence charSequence) {
        String name = charSequence.toString();
        
        // An empty name is returned unchanged.
        if (name == null || name.isEmpty()) {
            return name;
        }
        
        // Empty pieces from leading, trailing or doubled underscores are dropped, e.g.
        // "__invoice__number_" gives [invoice, number] and then invoiceNumber.
        String [] underScoreSplitStrings = name.split("_");
        List<String> validStringsList = Factory.getLinkedList();
        for (String underScoreSplit : underScoreSplitStrings) {
            if (! underScoreSplit.isEmpty()) {
                // Cadena valida, agregar al "array"
                validStringsList.add(underScoreSplit);
            }
        }
        
        String [] validStrings = validStringsList.toArray(new String [validStringsList.size()]);
        
        StringBuilder camelCase = new StringBuilder();
        // A name made only of underscores, e.g. "___", has no pieces and gives an empty string.
        if (validStrings.length < 1) {
            return EMPTY_STRING;
        }
        
        String firstSplit = validStrings[0];
        if (! firstSplit.isEmpty()) {
            // Only the first letter is lowercased and the rest keeps its case, e.g. "Invoice_ID"
            // gives "invoiceID".
            camelCase.append(firstSplit.substring(0, 1).toLowerCase());
            if (firstSplit.length() > 1) {
                camelCase.append(firstSplit.substring(1, firstSplit.length()));
            }
        }
        
        for (int i=1 ; i<validStrings.length ; i++) {
            String nextSplit = validStrings[i];
            if (! nextSplit.isEmpty()) {
                // Later pieces get their first letter uppercased and the rest untouched, e.g.
                // "invoice_number" gives "invoiceNumber".
                camelCase.append(nextSplit.substring(0, 1).toUpperCase());
                if (nextSplit.length() > 1) {
                    camelCase.append(nextSplit.substring(1, nextSplit.length()));
                }
            }
        }
        
        return camelCase.toString();
    }
}
