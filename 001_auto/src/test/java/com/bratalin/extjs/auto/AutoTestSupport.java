/*
 * Shared helpers for the generator tests. Each test gets a temporary project with source, resource
 * and web folders, plus a builder pointed at it. Generated Java is checked with the system
 * compiler and generated scripts with node's syntax check. Output capture swaps System.out only
 * for the length of one action.
 */
package com.bratalin.extjs.auto;

import com.bratalin.core.BrataLin;
import org.junit.jupiter.api.BeforeAll;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A new sample project folder for each test, and the checks that generated files pass.
 */
abstract class AutoTestSupport {

    @BeforeAll
    static void start() {
        BrataLin.startTest();
    }

    static File newProject() throws Exception {
        File project = Files.createTempDirectory("auto-project").toFile();
        for (String folder : new String[]{"src/main/java", "src/main/resources", "web"}) {
            new File(project, folder).mkdirs();
        }
        return project;
    }

    static BrataLinExtJsBuilder builder(File project) {
        // The builder is fetched through getSingleInstance with the project's absolute path, and
        // setJustPrint(false) is applied on every call.
        return BrataLinExtJsBuilder.getSingleInstance(project.getAbsolutePath()).setJustPrint(false);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * What the action prints to standard output.
     */
    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both ends keep Chinese text intact in the captured string. The
        // finally block restores the real stream even when the action throws.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static org.w3c.dom.Document parseXml(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    static void assertCompiles(File output, File... sources) {
        // The test JVM's own class path is passed on, so generated sources can refer to framework
        // classes.
        List<String> args = new ArrayList<>(Arrays.asList("-encoding", "utf-8", "-d", output.getAbsolutePath(), "-cp", System.getProperty("java.class.path")));
        for (File source : sources) {
            args.add(source.getAbsolutePath());
        }
        // Null streams send compiler messages to the standard streams; a non-zero result means at
        // least one source failed.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    /**
     * node --check, where this machine has node.
     */
    static void assertScript(File script) throws Exception {
        Process process;
        try {
            process = new ProcessBuilder("node", "--check", script.getAbsolutePath()).redirectErrorStream(true).start();
        } catch (java.io.IOException noNode) {
            return;
        }
        assertEquals(0, process.waitFor(), new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
