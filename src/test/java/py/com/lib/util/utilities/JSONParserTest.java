/*
 * Checks how JSONParser turns Row entities, arrays and single values into JSON text. It also
 * checks string escaping and unescaping, and renaming underscore names to lower camel case. The
 * fixtures customer() and invoice() build Rows whose foreign-key columns are linked to other Rows.
 * Each test compares the exact output string, so column order and the ", " written after each
 * comma both matter.
 */
package py.com.lib.util.utilities;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import py.com.lib.util.templates.Row;

public class JSONParserTest {

    /**
     * A single-column Row; the slash in its value appears escaped as "\/" in every expected entity
     * output.
     */
    private static Row customer() {
        return new Row(new String[] {"full_name"}, new Object[] {"Ana / B"}, new Class<?>[] {String.class});
    }

    /**
     * One value of each kind the parser handles: integer, text with quotes and a newline, Date,
     * byte array, array holding a null, NaN and two foreign keys. customer_id is linked to a Row,
     * so it is written as a nested object. seller_id is linked to null, so its raw value 4 is
     * written instead.
     */
    private static Row invoice() {
        return new Row(
                new String[] {"invoice_number", "note", "issued", "data", "tags", "ratio", "customer_id", "seller_id"},
                new Object[] {7, "dice \"si\"\n", new Date(1000), new byte[] {10, -1}, new String[] {"a", null}, Double.NaN, 3, 4},
                new Class<?>[] {Integer.class, String.class, Date.class, byte[].class, String[].class, Double.class, Integer.class, Integer.class})
                .foreign("customer_id", customer()).foreign("seller_id", null);
    }

    @Test
    public void turnsAnEntityIntoJSONWithItsForeignEntities() {
        // Columns keep their order: the Date becomes its millisecond value 1000, bytes {10, -1}
        // become hex 0x0AFF and NaN is quoted as text.
        assertEquals("{\"invoice_number\":7, \"note\":\"dice \\\"si\\\"\\n\", \"issued\":1000, \"data\":0x0AFF, "
                + "\"tags\":[\"a\", null], \"ratio\":\"NaN\", \"customer_id\":{\"full_name\":\"Ana \\/ B\"}, \"seller_id\":4}",
                JSONParser.entityToJSON(invoice()));
    }

    @Test
    public void dtoJSONNamesFieldsInLowerCamelCaseDownToNestedEntities() {
        // Same values as the plain output; only the names change, including those inside the
        // nested customer object.
        assertEquals("{\"invoiceNumber\":7, \"note\":\"dice \\\"si\\\"\\n\", \"issued\":1000, \"data\":0x0AFF, "
                + "\"tags\":[\"a\", null], \"ratio\":\"NaN\", \"customerId\":{\"fullName\":\"Ana \\/ B\"}, \"sellerId\":4}",
                JSONParser.entityToDtoJSON(invoice()));
        // A null array element is written as null, not skipped.
        assertEquals("[{\"fullName\":\"Ana \\/ B\"}, null]", JSONParser.arrayToDtoJSON(Row.class, new Row[] {customer(), null}));
        assertEquals("[{\"full_name\":\"Ana \\/ B\"}]", JSONParser.arrayToJSON(Row.class, new Row[] {customer()}));
        assertEquals("{\"fullName\":\"Ana \\/ B\"}", JSONParser.valueToDtoJSON(Row.class, customer()));
    }

    @Test
    public void valuesFollowTheirDeclaredType() {
        assertEquals("null", JSONParser.valueToJSON(String.class, null));
        // With a null declared type the value itself still serializes as a number.
        assertEquals("5", JSONParser.valueToJSON(null, 5));
        // Infinities, like NaN, are quoted because JSON numbers cannot represent them.
        assertEquals("\"-Infinity\"", JSONParser.valueToJSON(Float.class, Float.NEGATIVE_INFINITY));
        assertEquals("1.5", JSONParser.valueToDtoJSON(Float.class, 1.5f));
        // Backslash and tab are escaped even when the declared type is only CharSequence.
        assertEquals("\"\\\\\\t\"", JSONParser.valueToDtoJSON(CharSequence.class, "\\\t"));
        assertEquals("[[1, 2], []]", JSONParser.valueToJSON(Integer[][].class, new Integer[][] {{1, 2}, {}}));
        assertEquals("true", JSONParser.valueToDtoJSON(Boolean.class, true));
        // Columns declared with supertypes such as Number or Serializable still yield bare
        // numbers.
        Row amounts = new Row(new String[] {"total", "rate", "code"}, new Object[] {5, 2.5, 7},
                new Class<?>[] {Number.class, Number.class, java.io.Serializable.class});
        assertEquals("{\"total\":5, \"rate\":2.5, \"code\":7}", JSONParser.entityToJSON(amounts));
        assertEquals("{\"total\":5, \"rate\":2.5, \"code\":7}", JSONParser.entityToDtoJSON(amounts));
        // A null names array or a null values array both produce an empty object.
        assertEquals("{}", JSONParser.entityToJSON(new Row(null, new Object[0], null)));
        assertEquals("{}", JSONParser.entityToDtoJSON(new Row(new String[0], null, null)));
    }

    @Test
    public void escapesATextIntoAJSONStringAndBack() {
        // Non-ASCII letters, both quote kinds, a slash and control characters, to prove the
        // escaping round trip.
        String text = "línea \"1\"\n\t'dos' / \r\b\f";
        String json = JSONParser.convertToJSONString(text);

        // Single quotes are escaped as \' here, while the plain slash is left as is, unlike in
        // entity output.
        assertEquals("\"línea \\\"1\\\"\\n\\t\\'dos\\' / \\r\\b\\f\"", json);
        assertEquals(text, JSONParser.convertFromJSONString(json));
        assertEquals("it's", JSONParser.convertFromJSONString(JSONParser.convertToJSONString("it's")));
        // A literal backslash followed by n or t must come back as two characters, not as a
        // newline or tab.
        assertEquals("C:\\new\\tabla", JSONParser.convertFromJSONString(JSONParser.convertToJSONString("C:\\new\\tabla")));
        // Surrounding whitespace is ignored and the escaped slash \/ is decoded.
        assertEquals("a/b", JSONParser.convertFromJSONString(" \"a\\/b\"\r\n "));
    }

    @Test
    public void fieldNamesToLowerCamelCase() {
        // Leading, doubled and trailing underscores vanish, and the letter after each inner
        // underscore is capitalized.
        assertEquals("invoiceNumber", JSONParser.toLowerCamelCase("__invoice__number_"));
        // Only the first character is lowered; the rest keep their case, so ID stays upper case.
        assertEquals("invoiceID", JSONParser.toLowerCamelCase("Invoice_ID"));
        assertEquals("a", JSONParser.toLowerCamelCase("A"));
        // Input made only of underscores, or empty input, gives an empty string.
        assertEquals("", JSONParser.toLowerCamelCase("___"));
        assertEquals("", JSONParser.toLowerCamelCase(""));
    }
}
