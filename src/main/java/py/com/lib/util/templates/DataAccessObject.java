package py.com.lib.util.templates;

import py.com.lib.util.exceptions.DataAccessException;

/**
 * Modela las operaciones básicas de acceso a una conexión de base de datos.
 * 
 */
public interface DataAccessObject {

	/**
	 * Inserta el o los registros existentes en una entidad proporcionada en la base
	 * de datos
	 * 
	 * @param entity Entidad a insertar
	 * @return cantidad de registros insertados
	 * @throws DataAccessException
	 */
	public abstract int insert(Entity entity) throws DataAccessException;

	/**
	 * Actualiza el o los registros existentes en una entidad proporcionada en la
	 * base de datos
	 * 
	 * @param entity Entidad a actualizar
	 * @return cantidad de registros actualizados
	 * @throws DataAccessException
	 */
	public abstract int update(Entity entity) throws DataAccessException;

	/**
	 * Actualiza los campos que no sean nulos en la entidad proporcionada de la base
	 * de datos
	 * 
	 * @param entity Entidad a actualizar
	 * @return cantidad de registros actualizados
	 * @throws DataAccessException
	 */
	public abstract int updateAvailableFields(Entity entity) throws DataAccessException;

	/**
	 * Agrega el o los registros existentes en una entidad proporcionada en la base
	 * de datos si los mismos no existen. Caso contrario, actualiza
	 * 
	 * @param entity Entidad a ingresar o insertar
	 * @return cantidad de registros insertados o actualizados
	 * @throws DataAccessException
	 */
	public abstract int store(Entity entity) throws DataAccessException;

	/**
	 * Agrega los campos que no sean nulos en la entidad proporcionada a la base de
	 * datos si los mismos no existen. Caso contrario, actualiza
	 * 
	 * @param entity Entidad a agregar o actualizar
	 * @return cantidad de registros modificados o insertados
	 * @throws DataAccessException
	 */
	public abstract int storeAvailableFields(Entity entity) throws DataAccessException;

	/**
	 * Elimina el o los registros existentes en una entidad proporcionada en la base
	 * de datos
	 * 
	 * @param entity Entidad a eliminar
	 * @return cantidad de registros eliminados
	 * @throws DataAccessException
	 */
	public abstract int delete(Entity entity) throws DataAccessException;

	/**
	 * Elimina todos los registros de una tabla, de la base de datos, en base a una
	 * entidad
	 * 
	 * @param entity Entidad de la tabla
	 * @return cantidad de registros afectados
	 * @throws DataAccessException .
	 */
	public abstract int deleteAll(Entity entity) throws DataAccessException;

	/**
	 * Elimina todos los registros de una tabla, de la base de datos, en base a una
	 * clase de entidad
	 * 
	 * @param <E>   parametro generico que extienda de <code>Entity</code>
	 * @param clazz clazz clase concreta
	 * @return cantidad de registros afectados
	 * @throws DataAccessException .
	 */
	public abstract <E extends Entity> int deleteAll(Class<E> clazz) throws DataAccessException;

	/**
	 * Carga datos en una entidad dada, haciendo una consulta a la base de datos
	 * tomando en cuenta los datos de la misma.
	 * 
	 * @return Una entidad con los datos cargados.
	 * @throws DataAccessException .
	 */
	public abstract <E extends Entity> E load(E entity) throws DataAccessException;

	/**
	 * Carga datos en una entidad dada, haciendo una consulta a la base de datos
	 * tomando en cuenta los datos de la misma.
	 * 
	 * @param loadForeign Proporciona datos a la entidad y sus entidades foráneas
	 * @return Una entidad con los datos cargados.
	 * @throws DataAccessException .
	 */
	public abstract <E extends Entity> E load(E entity, boolean loadForeign) throws DataAccessException;

	/**
	 * Carga datos en la entidad proporcionada solo en caso de tener entidades
	 * foráneas tales como arreglos o entidades específicas
	 * 
	 * @param entity Entidad que será cargada
	 * @return La misma entidad pasada por parámetro con los valores cargados
	 * @throws DataAccessException
	 */
	public abstract <E extends Entity> E loadForeignEntities(E entity) throws DataAccessException;

	/**
	 * Carga datos en la entidad proporcionada solo en caso de tener entidades
	 * foráneas tales como arreglos o entidades específicas. Únicamente carga los
	 * campos que se proporcionan por parámetro
	 * 
	 * @param entity     Entidad que será cargada
	 * @param fieldNames Nombres de los campos que serán cargados
	 * @return La misma entidad pasada por parámetro con los valores cargados
	 * @throws DataAccessException
	 */
	public abstract <E extends Entity> E loadForeignEntities(E entity, String... fieldNames) throws DataAccessException;
	
	/**
	 * Carga datos en la entidad proporcionada solo en caso de tener entidades
	 * foráneas tales como arreglos o entidades específicas. Únicamente carga los
	 * campos que se proporcionan por parámetro
	 * 
	 * @param entity     Entidad que será cargada
	 * @param foreignKeys lista de los foreignKey que para cargar las entidades foraneas
	 * @return La misma entidad pasada por parámetro con los valores cargados
	 * @throws DataAccessException
	 */
	public abstract <E extends Entity> E loadForeignEntities(E entity, Integer... foreignKeys) throws DataAccessException;

	/**
	 * Busca datos en una entidad de forma comprensiva. <br>
	 * Ejemplos: Si en la búsqueda se tienen fecha inicio y fecha final y se
	 * encontrará todos los datos que estén comprendidos entre ellas. Si se busca
	 * por un String, se buscará todas las coincidencias que se encuentren en la
	 * entidad. Este método retorna un arreglo de entidades dada, en base a los
	 * campos de la entidad que se alimenta de la base de datos, tomando en cuenta
	 * los datos de la misma. Te se brinda empleando los <b>patrones</b>:
	 * <br>
	 * <b>Coincidencia en el inicio:</b><br>
	 * 
	 * <pre>
	 * field1 = 'Test*'
	 * field1 LIKE('Test%')
	 * </pre>
	 * <b>Coincidencia dentro del valor:</b><br>
	 * 
	 * <pre>
	 * field1 = '*Test*'
	 * field1 LIKE('%Test%')
	 * </pre>
	 * <b>Coincidencia al final del valor:</b><br>
	 * 
	 * <pre>
	 * field1 = '*Test'
	 * field1 LIKE('%Test')
	 * </pre>
	 * 
	 * @return un arreglo con las entidades que se encontraron.
	 */
	public abstract <E extends Entity> E[] search(E entity) throws DataAccessException;

	/**
	 * Busca de forma cominativa datos en una entidad realizando la cláusula que se
	 * proporciona a él. El funcionamiento de esta cláusula es:<br>
	 * Ejemplo:
	 * 
	 * <pre>
	 * <table border=1>
	 * <tr>
	 * <td><b>field1<td>
	 * <td><b>field2<b><td>
	 * </tr>
	 * <tr>
	 * <td>field1Value
	 * <td>
	 * <td>
	 * field2Value<td>
	 * </tr>
	 * <tr>
	 * <td>@NotInStatement:list1@
	 * <td> // importante: el nombre debe concordar con el nombre de una lista o
	 * arreglo proporcionado en los parámetros
	 * <td>field2Value<td>
	 * </tr>
	 * </table>
	 * </pre>
	 * 
	 * La consulta que generará el método será:
	 * 
	 * <pre>
	 * ...
	 * WHERE field_1 = field1Value
	 * AND field_ 2= field2Value
	 * AND field_1 NOT IN (valor1, valor2,... valorN)
	 * ...
	 * </pre>
	 * 
	 * <b>NOTA: </b>Las diferentes columnas estarán cominadas entre sí, siempre
	 * empleando el <b>AND</b> Se podrá llevar a cabo búsquedas comprensivas
	 * proporcionando los patrones tales como:<br>
	 * <b>Coincidencia en el inicio:</b><br>
	 * 
	 * <pre>
	 * field1 = 'Test*'
	 * field1 LIKE('Test%')
	 * </pre>
	 * <b>Coincidencia dentro del valor:</b><br>
	 * 
	 * <pre>
	 * field1 = '*Test*'
	 * field1 LIKE('%Test%')
	 * </pre>
	 * <b>Coincidencia al final del valor:</b><br>
	 * 
	 * <pre>
	 * field1 = '*Test'
	 * field1 LIKE('%Test')
	 * </pre>
	 * Esta clausula puede continuar si se proporcionan más clausulas en un string
	 * Por ejemplo: "NOT IN (1,2) AND A = 1"
	 * 
	 * @param <E>     Tipo de entidad
	 * @param clazz   Clase de la entidad
	 * @param clausule clausula agregada a la consulta, esta puede ser <b>
	 *                <code>NOT IN</code></b>, <b><code>IN</code></b>, u <b>
	 *                <code>EXTENDS</code></b> es decir a contunicación de los where.
	 * @return Una entidad con los datos cargados.
	 * @throws DataAccessException .
	 */
	public abstract <E extends Entity> E[] search(Class<E> clazz, String clausule) throws DataAccessException;

	/**
	 * Este método retorna un arreglo de entidades obtenidos de la base de datos. El
	 * criterio de selección se basa en los campos de la entidad proporcionada que
	 * hayan sido asignados. Es importante tener en cuenta que sólo se tomarán en
	 * cuenta los campos para los cuales se ha definido el método "_Set", es decir,
	 * aquellos en los que se ha establecido un valor. Si un campo no ha sido
	 * asignado mediante su método "_Set", se omitirá en la construcción de la
	 * cláusula de búsqueda.
	 * 
	 * <b>NOTA: </b>
	 * <ul>
	 * <li>Las diferentes columnas estarán cominadas entre sí, siempre empleando el
	 * <b>AND</b></li>
	 * <li>Las columnas con el valor <b>"NULL"</b> o <b>"null"</b> serán ignoradas
	 * en la clausula de búsqueda.</li>
	 * <li>Ademas, es crucial tener en cuenta que todas las propiedades a las que se
	 * les ha asignado un valor en la instancia de la entidad que se pasa al método,
	 * serán consideradas e incluidas en la construcción de la cláusula.</li>
	 * </ul>
	 * 
	 * En sentencia SQL, esto implica lo siguiente:
	 * 
	 * <pre>
	 * SELECT * FROM PerteneceMarcacion WHERE valor1 != 'NULL' AND valor2 != 'null'
	 * </pre>
	 * 
	 * Es importante destacar que, si se utilizan caracteres comodín como "*" o "?"
	 * en el valor de un campo, se interpretará un "LIKE" en lugar de una
	 * comparación directa. El carácter asterisco "*" sustituye a varios caracteres
	 * (o ninguno), mientras que el carácter de interrogación "?" sustituye a un solo
	 * carácter.
	 * 
	 * Ejemplo:
	 * 
	 * <pre style="padding-bottom: 15px;">
	 * <table style="border: 1px solid #ccc;">
	 * <tr style="border: 1px solid #ccc;">
	 * <td style="border: 1px solid #ccc;"><b>field1</b></td>
	 * <td style="border: 1px solid #ccc;"><b>field2</b></td>
	 * </tr>
	 * <tr style="border: 1px solid #ccc;">
	 * <td style="border: 1px solid #ccc;">field1Value*</td>
	 * <td style="border: 1px solid #ccc;">field2Value?</td>
	 * </tr>
	 * </table>
	 * </pre>
	 * 
	 * La consulta que generará el método será:
	 * 
	 * <pre>
	 * ...
	 * WHERE field_1 LIKE('field1Value%')
	 * AND field_2 LIKE('field2Value_');
	 * ...
	 * </pre>
	 * 
	 * <p>
	 * Este ejemplo destaca la importancia de comprender cómo los caracteres
	 * comodín afectan la generación de la cláusula de búsqueda, lo que puede
	 * influir en los resultados obtenidos de la consulta.
	 * </p>
	 * 
	 * 
	 */
	public abstract <E extends Entity> E[] query(E entity) throws DataAccessException;

	/**
	 * Este método retorna un arreglo completo de entidades obtenidos de la base de
	 * datos solo con base al {@code entityClass}. Solamente se recomienda para que
	 * a la clase (por ej. una tabla) se le apliquen los campos virtuales para que
	 * se rellenen correctamente estos valores en cada uno de los datos obtenidos.
	 * En caso de que se identifiquen algunos campos foráneos, se cargarán en los
	 * campos correspodientes. Evite usar este metodo para obetener una lista muy
	 * grandenes valores
	 * 
	 */
	public abstract <E extends Entity> E[] query(Class<E> entityClass) throws DataAccessException;
	
	/**
	 * Este método retorna un arreglo de entidades obtenidos de la base de datos. El
	 * criterio de selección es dado por entity y por los operadores que se
	 * incluyen en los campos deseados.
	 * 
	 * 
	 */
	public <E extends Entity> E[] query(E entity, DatabaseComparator... comparators) throws DataAccessException;

	/**
	 * Este m&eacute;todo retorna un entero representando la cantidad de entidades
	 * obtenidas de la base de datos. El criterio de selecci&oacute;n se basa en los
	 * campos de la entidad proporcionada y que hayan sido asignados.
	 * 
	 */
	public abstract long count(Entity entity) throws DataAccessException;

	/**
	 * Verifica de acuerdo a los valores proporcionados a una entidad, si existe o
	 * no un registro
	 * @param entity encapsula de valores que serán buscados en la base de datos
	 * @return <code>true</code> si existe, caso contrario <code>false</code>
	 * @throws DataAccessException
	 */
	public abstract boolean exists(Entity entity) throws DataAccessException;

	/**
	 * Define el uso del auto-commit
	 * 
	 * @param status true si se desea utilizar, false en caso contrario
	 * @throws DataAccessException
	 */
	public abstract void setAutoCommit(boolean status) throws DataAccessException;

	/**
	 * Determina si el commit es automático o no, en caso de no saber, se obtiene
	 * una excepción desde SQL
	 * 
	 * @return true si se utiliza auto-commit, false en caso contrario
	 * @throws DataAccessException
	 */
	public abstract boolean getAutoCommit() throws DataAccessException;

	/**
	 * Confirma todos los cambios que fueron hechos con la conexión actual
	 */
	public abstract void commit() throws DataAccessException;

	/**
	 * Retrocede la transacción y desecha todos los cambios hechos con la conexión
	 * actual
	 * 
	 * @throws DataAccessException
	 */
	public abstract void rollback() throws DataAccessException;

	/**
	 * Retrocede la transacción y desecha todos los cambios hechos con la conexión
	 * actual sin excepción
	 */
	public abstract void silentRollback();

	/**
	 * Cierra la conexi&oacute;n a la base de datos. Si existe un Connection
	 * HoldManager, se debe dejar ese mismo en <code>false</code> para que cierre el
	 * connection del DataAccessObject.
	 * 
	 * @throws DataAccessException
	 */
	public abstract void closeConnection() throws DataAccessException;

	/**
	 * Cierra la conexi&oacute;n a la base de datos sin excepci&oacute;n. Si existe
	 * un Connection HoldManager, se debe dejar ese mismo en <code>false</code> para
	 * que cierre el connection del DataAccessObject.
	 */
	public abstract void silentClose();
}
