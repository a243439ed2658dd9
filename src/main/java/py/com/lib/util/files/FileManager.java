/*
 * Static helpers that move, copy, read and write files. The path-string overloads build a File and
 * hand off to the File overloads; only move and copy reject blank paths first. Most I/O failures
 * are reported through Errors.message and returned as false or as partial data, not thrown.
 * Copying a directory walks the tree through the Path overload, whose errors come back to
 * copy(File, File) wrapped in UtilitiesRuntimeException. Text writes go through a PrintWriter
 * chain, byte writes through a FileOutputStream, and every "ln" variant adds ResourcesManager's
 * line separator before writing.
 */
package py.com.lib.util.files;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import py.com.lib.util.exceptions.UtilitiesRuntimeException;
import py.com.lib.util.log.Errors;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.ResourcesManager;
import py.com.lib.util.utilities.Utilities;

/**
 * Only static methods; the private constructor stops instances from being made.
 */
public final class FileManager {

    private static final String EMPTY_STRING = "";

    private FileManager() {}

    /**
     * Paths that are null, empty or only whitespace (trim turns "  " into "") throw
     * IllegalArgumentException before any File is built.
     */
    public static boolean move(String source, String target) {
        if ((source == null) || source.trim().equals(EMPTY_STRING)) {
            throw new IllegalArgumentException("Debe ingresar el origen");
        }
        if ((target == null) || target.trim().equals(EMPTY_STRING)) {
            throw new IllegalArgumentException("Debe ingresar el destino");
        }
        File sourceFile = new File(source);
        File targetFile = new File(target);
        return move(sourceFile, targetFile);
    }

    /**
     * A missing source throws instead of returning false, and a null source throws from exists().
     * REPLACE_EXISTING overwrites a target file, but a failure such as a missing target folder or
     * a non-empty target directory is reported and returns false.
     */
    public static boolean move(File source, File target) {
        if (!source.exists()) {
            throw new IllegalArgumentException(source.getAbsolutePath() + " no existe");
        }
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Errors.message(e);
            return false;
        }
    }

    public static boolean copy(String source, String target) {
        if ((source == null) || source.trim().equals(EMPTY_STRING)) {
            throw new IllegalArgumentException("Debe ingresar el origen");
        }
        if ((target == null) || target.trim().equals(EMPTY_STRING)) {
            throw new IllegalArgumentException("Debe ingresar el destino");
        }
        File sourceFile = new File(source);
        File targetFile = new File(target);
        return copy(sourceFile, targetFile);
    }

    /**
     * Directories go through the tree walk and plain files are overwritten. A walk failure arrives
     * as UtilitiesRuntimeException, already reported inside the walk, so it is only ignored here.
     * The walk stops at the first failure, so entries copied before it stay at the target.
     */
    public static boolean copy(File source, File target) {
        if (!source.exists()) {
            throw new IllegalArgumentException(source.getAbsolutePath() + " no existe");
        }
        try {
            if (source.isDirectory()) {
                copy(source.toPath(), target.toPath());
            } else {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            Errors.message(e);
            return false;
        } catch (UtilitiesRuntimeException e) {
            Errors.ignore(e);
            return false;
        }
    }

    /**
     * Files.walk yields the source itself first and then its contents depth-first, so each folder
     * is created before anything inside it. Each path is mapped by its position under the source:
     * with source /a and target /t, /a/b/c.txt becomes b/c.txt and then /t/b/c.txt. The root's own
     * relative path is empty and resolves to /t itself. A checked IOException cannot leave the
     * Consumer, so it is rethrown unchecked.
     */
    public static void copy(final Path sourcePath, final Path targetPath) throws IOException {
        Stream<Path> walk = Files.walk(sourcePath);
        try {
            walk.forEach(new Consumer<Path>() {
                @Override
                public void accept(Path content) {
                    Path relativePath = sourcePath.relativize(content);
                    Path targetContent = targetPath.resolve(relativePath);
                    try {
                        // A folder that already exists at the target is kept, and the walk copies
                        // into it, since a folder with files cannot be replaced.
                        if (!(Files.isDirectory(content) && Files.isDirectory(targetContent))) {
                            Files.copy(content, targetContent, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } catch (IOException e) {
                        Errors.message(e);
                        throw new UtilitiesRuntimeException(e);
                    }
                }
            });
        } finally {
            // Closing in finally releases the directory handles the stream holds, even when the
            // walk throws.
            walk.close();
        }
    }

    /**
     * No blank check here; an unusable path fails when the stream is opened.
     */
    public static boolean copyFile(InputStream sourceInputStream, String target) {
        File targetFile = new File(target);
        return copyFile(sourceInputStream, targetFile);
    }

    /**
     * Creates or truncates the target and copies until read returns -1. The caller's input stream
     * is never closed here. For example, a 2.5 MiB stream is written as 1 MiB, 1 MiB and 0.5 MiB.
     */
    public static boolean copyFile(InputStream sourceInputStream, File targetFile) {
        boolean copied = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            // 1048576 is 1024 * 1024, a 1 MiB block.
            byte[] buffer = new byte[1048576];
            int length = 0;
            while ((length = sourceInputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            copied = true;
        } catch (FileNotFoundException e) {
            Errors.message(e);
            copied = false;
        } catch (IOException e) {
            Errors.message(e);
            copied = false;
        } finally {
            // A failure while closing is ignored, so it does not change the result.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Errors.ignore(e);
            }
        }
        return copied;
    }

    public static String readTextFile(String source) {
        File sourceFile = new File(source);
        return readTextFile(sourceFile);
    }

    /**
     * The bytes are decoded with the platform default charset. A missing file or a read error is
     * reported, and whatever was read before it is returned, which is an empty string when nothing
     * was opened.
     */
    public static String readTextFile(File sourceFile) {
        FileInputStream fis = null;
        // The bytes are gathered and decoded once at the end, so a character whose bytes fall in
        // two blocks is kept whole.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(sourceFile);
            byte[] buffer = new byte[1048576];
            int length = 0;
            while ((length = fis.read(buffer)) > 0) {
                content.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Errors.message(e);
        } catch (IOException e) {
            Errors.message(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Errors.ignore(e);
            }
        }
        return content.toString();
    }

    /**
     * Like the other overloads that take a path, this builds a File with no blank check and hands
     * off.
     */
    public static boolean print(String filePath, String content) {
        File file = new File(filePath);
        return print(file, content);
    }

    public static boolean println(String filePath, String content) {
        File file = new File(filePath);
        return println(file, content);
    }

    public static boolean append(String filePath, String content) {
        File file = new File(filePath);
        return append(file, content);
    }

    public static boolean appendln(String filePath, String content) {
        File file = new File(filePath);
        return appendln(file, content);
    }

    /**
     * The separator is joined to the text, so the file is replaced by the content plus one line
     * end. A null content is written as "null".
     */
    public static boolean println(File file, String content) {
        return print(file, content + ResourcesManager.getLineSeparator());
    }

    public static boolean println(String filePath, byte[] content) {
        File file = new File(filePath);
        return println(file, content);
    }

    public static boolean println(File file, byte[] content) {
        // The separator is encoded with the platform default charset and joined after the content,
        // and the file is then replaced with the result.
        byte[] lineSeparator = ResourcesManager.getLineSeparator().getBytes();
        byte[] printContent = Utilities.joinArrays(content, lineSeparator);
        return print(file, printContent);
    }

    public static boolean print(File file, String content) {
        boolean success = false;
        PrintWriter printWriter = null;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Passing false truncates an existing file or creates a missing one. Text is encoded
            // by FileWriter's default charset. A directory or missing folder throws here and
            // yields false.
            fileWriter = new FileWriter(file, false);
            bufferedWriter = new BufferedWriter(fileWriter);
            printWriter = new PrintWriter(bufferedWriter);
            printWriter.print(content);
            printWriter.flush();
            // PrintWriter keeps write errors to itself, such as a full disk, and only tells them
            // through checkError.
            success = !printWriter.checkError();
        } catch (IOException e) {
            Errors.message(e);
            success = false;
        } finally {
            // A failure while closing any of the three writers also turns the result to false.
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (IOException e) {
                Errors.message(e);
                success = false;
            }
        }
        return success;
    }

    public static boolean print(String filePath, byte[] content) {
        File file = new File(filePath);
        return print(file, content);
    }

    public static boolean print(File file, byte[] content) {
        boolean success = false;
        // Checks run in this order: reject directories, make sure the file exists, then require
        // write permission. A later write failure still leaves the newly created empty file
        // behind.
        if (file.isDirectory()) {
            Errors.message("no es un arrchivo: " + file);
            return false;
        }
        if (!createFile(file)) {
            return false;
        }
        if (!file.canWrite()) {
            Errors.message("no se cuenta con permisos de escritura del archivo: " + file);
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content);
            fileOutputStream.flush();
            // Closing inside the try sends a close failure to the catch as a write failure. The
            // close in finally covers the path where write threw, and a second close on a
            // FileOutputStream has no effect.
            fileOutputStream.close();
            success = true;
        } catch (IOException e) {
            Errors.message(e);
            success = false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Errors.message(e);
                success = false;
            }
        }
        return success;
    }

    // Ensures the file exists, creating it when missing.
    private static boolean createFile(File file) {
        // An existing path returns true. createNewFile returns false if something else creates the
        // file between the exists check and the call. An IOException, such as a missing parent
        // folder, is reported together with the path.
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                Errors.ignore(e);
                Errors.message("no se pudo crear el archivo: " + file);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same checks and close handling as print(File, byte[]), but the bytes are added after the
     * existing content.
     */
    public static boolean append(File file, byte[] content) {
        boolean success = false;
        if (file.isDirectory()) {
            Errors.message("no es un arrchivo: " + file);
            return false;
        }
        if (!createFile(file)) {
            return false;
        }
        if (!file.canWrite()) {
            Errors.message("no se cuenta con permisos de escritura del archivo: " + file);
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // The true flag opens the file at its end instead of truncating it.
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(content);
            fileOutputStream.flush();
            fileOutputStream.close();
            success = true;
        } catch (IOException e) {
            Errors.message(e);
            success = false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Errors.message(e);
                success = false;
            }
        }
        return success;
    }

    public static boolean append(String filePath, byte[] content) {
        File file = new File(filePath);
        return append(file, content);
    }

    public static boolean append(File file, String content) {
        boolean success = false;
        PrintWriter printWriter = null;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // The true flag makes FileWriter add text after the current content; a missing file is
            // created.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            printWriter = new PrintWriter(bufferedWriter);
            printWriter.print(content);
            printWriter.flush();
            // PrintWriter keeps write errors to itself, such as a full disk, and only tells them
            // through checkError.
            success = !printWriter.checkError();
        } catch (IOException e) {
            Errors.message(e);
            success = false;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (IOException e) {
                Errors.message(e);
                success = false;
            }
        }
        return success;
    }

    /**
     * The separator goes after the content, so repeated calls add one line each.
     */
    public static boolean appendln(File file, String content) {
        return append(file, content + ResourcesManager.getLineSeparator());
    }

    public static boolean appendln(String filePath, byte[] content) {
        File file = new File(filePath);
        return appendln(file, content);
    }

    /**
     * Lines are decoded with the platform default charset, and readLine strips "\n", "\r" or
     * "\r\n", so "a\r\nb" gives ["a", "b"]. On a read error, the lines read before it are
     * returned.
     */
    public static List<String> readlnResourceFile(String resourceName) {
        InputStream inputStream = ResourcesManager.getResourceInputStream(resourceName);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        List<String> readings = Factory.getLinkedList();
        String reading = null;
        try {
            while ((reading = br.readLine()) != null) {
                readings.add(reading);
            }
        } catch (IOException e) {
            Errors.message(e);
        } finally {
            try {
                br.close();
                inputStream.close();
            } catch (IOException e) {
                Errors.ignore(e);
            }
        }
        return readings;
    }

    public static boolean appendln(File file, byte[] content) {
        byte[] lineSeparator = ResourcesManager.getLineSeparator().getBytes();
        byte[] printContent = Utilities.joinArrays(content, lineSeparator);
        return append(file, printContent);
    }

    /**
     * Unlike the private createFile(File), this returns true only when this call creates the file;
     * an existing file gives false.
     */
    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        boolean created = false;
        if (!file.exists()) {
            try {
                created = file.createNewFile();
            } catch (IOException e) {
                Errors.message(e);
                return false;
            }
        }
        return created;
    }

    /**
     * File.delete returns false rather than throwing when the path is missing or is a non-empty
     * directory.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Returns bare names, not full paths, in no guaranteed order; File.list gives null on an I/O
     * error.
     */
    public static String[] list(String directoryPath) {
        File directory = getDirectory(directoryPath);
        return directory.list();
    }

    public static String[] list(String directoryPath, final String extension) {
        File directory = getDirectory(directoryPath);
        FilenameFilter fileFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                String checkString = null;
                // A leading dot is added when missing, so "txt" and ".txt" filter alike. The
                // suffix match is case-sensitive, so "a.TXT" does not match "txt".
                if (!extension.startsWith(".")) {
                    checkString = new StringBuilder(".").append(extension).toString();
                } else {
                    checkString = extension;
                }
                return name.endsWith(checkString);
            }
        };
        return directory.list(fileFilter);
    }

    private static File getDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        // A path that does not exist also fails this check, because isDirectory is false for it.
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("no se puede listar por que no es un directorio");
        }
        return directory;
    }

}
