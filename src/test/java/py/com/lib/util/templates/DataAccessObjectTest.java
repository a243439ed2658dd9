/*
 * Checks the DataAccessObject contract from a caller's side, with a dynamic proxy as
 * implementation: query returns a fixed array of rows, and any other method fails with a
 * DataAccessException that keeps its SQLException cause.
 */
package py.com.lib.util.templates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.SQLException;

import org.junit.Test;

import py.com.lib.util.exceptions.DataAccessException;

public class DataAccessObjectTest {

    @Test
    public void aCallersImplementationReportsFailuresAsDataAccessException() throws Exception {
        SQLException cause = new SQLException("sin conexion");
        Row[] found = {new Row(new String[0], new Object[0], new Class<?>[0])};
        DatabaseComparator comparator = new DatabaseComparator() {
        };
        // Implementación del llamador: query responde con las filas, el resto falla.
        DataAccessObject dao = (DataAccessObject) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DataAccessObject.class}, (proxy, method, args) -> {
                    if (method.getName().equals("query")) {
                        // The comparators arrive packed as an array in the second argument, as a
                        // varargs parameter receives them.
                        assertArrayEquals(new DatabaseComparator[] {comparator}, (Object[]) args[1]);
                        return found;
                    }
                    // Every other method, insert included, throws with the method name in the
                    // message and the SQLException as cause.
                    throw new DataAccessException("no se pudo " + method.getName(), cause);
                });

        assertSame(found, dao.query(found[0], comparator));
        try {
            dao.insert(found[0]);
            fail();
        } catch (DataAccessException e) {
            assertEquals("no se pudo insert", e.getMessage());
            assertSame(cause, e.getCause());
        }
    }
}
