package com.dorlanor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.ExampleServer;
import org.junit.jupiter.api.BeforeAll;

/**
 * Each test class runs in a JVM of its own, where the mod is loaded once as the host loads it.
 * The console (chat on standard output, logs on standard error) is kept for the tests to read.
 */
abstract class ModTest {

    private static final ByteArrayOutputStream SHOWN = new ByteArrayOutputStream();

    @BeforeAll
    static void loadMod() {
        PrintStream console = new PrintStream(SHOWN, true, StandardCharsets.UTF_8);
        System.setOut(console);
        System.setErr(console);
        ExampleServer.load();
    }

    /** What the console showed since the last call. */
    static String console() {
        synchronized (SHOWN) {
            String shown = SHOWN.toString(StandardCharsets.UTF_8);
            SHOWN.reset();
            return shown;
        }
    }
}
