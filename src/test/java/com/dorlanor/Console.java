package com.dorlanor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** What the server's console shows: chat on standard output, logs on standard error. */
final class Console {

    private static final ByteArrayOutputStream SHOWN = new ByteArrayOutputStream();

    static {
        PrintStream console = new PrintStream(SHOWN, true, StandardCharsets.UTF_8);
        System.setOut(console);
        System.setErr(console);
    }

    private Console() {}

    /** What was shown since the last call. */
    static String read() {
        synchronized (SHOWN) {
            String shown = SHOWN.toString(StandardCharsets.UTF_8);
            SHOWN.reset();
            return shown;
        }
    }
}
