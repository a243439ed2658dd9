/*
 * Exercises the static FileManager helpers against a fresh temporary folder per test: copying and
 * moving files, folder trees and streams, writing and reading text and bytes, and creating,
 * deleting and listing files. Before each test the log directory points at a logs subfolder and
 * error display is switched off, so failures stay off the console but still reach the user's .err
 * file, which errorLog reads back to check what a failing call reported. The after method restores
 * both static settings so other test classes start from the defaults.
 */
package py.com.lib.util.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import py.com.lib.util.log.Errors;
import py.com.lib.util.log.LogToFile;

public class FileManagerTest {

    /**
     * Expected after each println and appendln; the platform separator keeps the text comparisons
     * valid on any system.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File logs;

    @Before
    public void setUp() throws Exception {
        // The logs folder sits inside the temporary root, which is why the unfiltered listing
        // later counts it as one of four entries.
        logs = tmp.newFolder("logs");
        LogToFile.setDirectory(logs.getPath());
        Errors.showErrors(false);
    }

    @After
    public void tearDown() {
        LogToFile.setDirectory(null);
        Errors.showErrors(true);
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /**
     * Error reports land in a file named after the OS user with the .err extension.
     */
    private String errorLog() {
        return FileManager.readTextFile(new File(logs, System.getProperty("user.name") + ".err"));
    }

    @Test
    public void movesAndCopiesFilesFoldersAndStreams() throws Exception {
        FileManager.print(path("a.txt"), "contenido");
        assertTrue(FileManager.copy(path("a.txt"), path("b.txt")));
        // Copy leaves the source in place while move removes it, so afterwards only b.txt and
        // c.txt hold the text.
        assertTrue(FileManager.move(path("a.txt"), path("c.txt")));
        assertFalse(new File(path("a.txt")).exists());
        assertEquals("contenido", FileManager.readTextFile(path("c.txt")));

        File tree = tmp.newFolder("arbol", "rama");
        FileManager.print(new File(tree, "hoja.txt"), "hoja");
        assertTrue(FileManager.copy(path("arbol"), path("copia")));
        assertEquals("hoja", FileManager.readTextFile(path("copia/rama/hoja.txt")));
        FileManager.print(new File(tree, "hoja.txt"), "hoja nueva");
        FileManager.print(path("copia/rama/propia.txt"), "propia");
        // A second copy onto the existing tree merges: the changed hoja.txt is overwritten and
        // propia.txt, which exists only in the target, survives.
        assertTrue(FileManager.copy(path("arbol"), path("copia")));
        assertEquals("hoja nueva", FileManager.readTextFile(path("copia/rama/hoja.txt")));
        assertEquals("propia", FileManager.readTextFile(path("copia/rama/propia.txt")));

        assertTrue(FileManager.copyFile(new ByteArrayInputStream(new byte[] {1, 2, 3}), path("flujo.bin")));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(path("flujo.bin")).toPath()));
    }

    @Test
    public void moveAndCopyRejectMissingArgumentsAndSources() {
        // Each call must throw IllegalArgumentException: null or blank paths on either side, or a
        // source that does not exist; reaching fail means one returned normally.
        for (Runnable call : Arrays.<Runnable>asList(
                () -> FileManager.move(null, path("x")),
                () -> FileManager.move(path("x"), " "),
                () -> FileManager.copy(" ", path("x")),
                () -> FileManager.copy(path("x"), null),
                () -> FileManager.move(new File(path("falta")), new File(path("x"))),
                () -> FileManager.copy(new File(path("falta")), new File(path("x"))))) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException e) {
                // esperado
            }
        }
    }

    @Test
    public void aFailedCopyIsLoggedAndGivesFalse() throws Exception {
        FileManager.print(new File(tmp.newFolder("origen"), "f.txt"), "f");
        FileManager.print(new File(tmp.newFolder("destino", "f.txt"), "otro.txt"), "otro");

        assertFalse(FileManager.copy(new File(path("origen")), new File(path("destino"))));
        // The temporary root is a folder, so opening it as the target file fails and the
        // FileNotFoundException is logged rather than thrown.
        assertFalse(FileManager.copyFile(new ByteArrayInputStream(new byte[0]), tmp.getRoot()));
        assertTrue(errorLog().contains("java.nio.file.DirectoryNotEmptyException"));
        assertTrue(errorLog().contains("java.io.FileNotFoundException"));
    }

    @Test
    public void readsAndWritesTextAndBytes() {
        // print and println replace the content, append and appendln add to it, and only the ln
        // variants add a separator, so viejo disappears and dos joins tres on one line.
        assertTrue(FileManager.print(path("t.txt"), "viejo"));
        assertTrue(FileManager.println(path("t.txt"), "uno"));
        assertTrue(FileManager.append(path("t.txt"), "dos"));
        assertTrue(FileManager.appendln(path("t.txt"), "tres"));
        assertEquals("uno" + NL + "dos" + "tres" + NL, FileManager.readTextFile(path("t.txt")));

        assertTrue(FileManager.print(path("b.txt"), "viejo".getBytes()));
        assertTrue(FileManager.println(path("b.txt"), "a".getBytes()));
        assertTrue(FileManager.append(path("b.txt"), "b".getBytes()));
        assertTrue(FileManager.appendln(path("b.txt"), "c".getBytes()));
        assertEquals("a" + NL + "b" + "c" + NL, FileManager.readTextFile(path("b.txt")));

        assertEquals(List.of("uno", "dos"), FileManager.readlnResourceFile("recursos con espacio/lineas.txt"));

        // Una letra de dos bytes que queda entre el primer bloque de lectura (1 MiB) y el segundo
        String large = "a".repeat(1048575) + "ñ";
        // 1,048,575 one-byte letters put the two bytes of ñ at offsets 1,048,575 and 1,048,576,
        // one on each side of the block boundary.
        assertTrue(FileManager.print(path("grande.txt"), large));
        assertEquals(large, FileManager.readTextFile(path("grande.txt")));
    }

    @Test
    public void aTextThatCannotBeWrittenGivesFalse() {
        File full = new File("/dev/full");
        // Writes to /dev/full fail for lack of space; both text writers must report that as false
        // instead of throwing.
        assertFalse(FileManager.print(full, "sin espacio"));
        assertFalse(FileManager.append(full, "sin espacio"));
    }

    @Test
    public void readingOrWritingBytesOnAFolderOrAMissingFileIsLogged() {
        // A missing file reads as an empty string, with the FileNotFoundException going to the
        // log.
        assertEquals("", FileManager.readTextFile(path("no/existe.txt")));
        assertFalse(FileManager.print(tmp.getRoot(), new byte[] {1}));
        assertFalse(FileManager.append(tmp.getRoot(), new byte[] {1}));
        assertFalse(FileManager.print(path("no/existe.txt"), new byte[] {1}));

        String log = errorLog();
        assertTrue(log.contains("java.io.FileNotFoundException"));
        // A folder as target and a file whose parent folder is missing each log their own message
        // followed by the path.
        assertTrue(log.contains("no es un arrchivo: " + tmp.getRoot()));
        assertTrue(log.contains("no se pudo crear el archivo: " + path("no/existe.txt")));
    }

    @Test
    public void createsDeletesAndListsFiles() throws Exception {
        assertTrue(FileManager.createFile(path("uno.txt")));
        assertFalse(FileManager.createFile(path("uno.txt")));
        assertTrue(FileManager.createFile(path("dos.csv")));
        assertTrue(FileManager.createFile(path("tres.TXT")));

        List<String> all = Arrays.asList(FileManager.list(tmp.getRoot().getPath()));
        assertEquals(4, all.size());
        assertTrue(all.containsAll(List.of("uno.txt", "dos.csv", "tres.TXT", "logs")));
        // The extension filter works with or without the leading dot and is case sensitive, so txt
        // does not match tres.TXT.
        assertArrayEquals(new String[] {"uno.txt"}, FileManager.list(tmp.getRoot().getPath(), "txt"));
        assertArrayEquals(new String[] {"dos.csv"}, FileManager.list(tmp.getRoot().getPath(), ".csv"));

        assertTrue(FileManager.deleteFile(path("uno.txt")));
        // deleteFile returns false once the file is already gone, as createFile did for an
        // existing file.
        assertFalse(FileManager.deleteFile(path("uno.txt")));
        try {
            // Listing a path that is a regular file throws IllegalArgumentException with this
            // exact message.
            FileManager.list(path("dos.csv"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no se puede listar por que no es un directorio", e.getMessage());
        }
    }
}
