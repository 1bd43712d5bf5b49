/*
 * Runs IlvGanttProductData's main in a separate headless JVM with the test's class path and checks
 * its exit code and its standard error. With no options it prints the version details and hides
 * the HeadlessException from the dialog it tries to show. With -noconsole and -nopopup nothing is
 * printed. With -noconsole and -showException the exception's trace is printed, but the version
 * details are not.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The version program runs in its own JVM, since it ends with System.exit.
 */
class IlvGanttProductDataTest {

    /**
     * Returns the exit code, standard output and standard error, in that order, as strings; the
     * child is started with the same java binary as the current JVM.
     */
    private static String[] run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            "ilog.views.gantt.IlvGanttProductData"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).start();
        // Closing the child's standard input lets it see end of input at once instead of waiting
        // for data.
        p.getOutputStream().close();
        // Both streams are read to their end before waitFor, so the exit code is read only after
        // the child has closed its output.
        String out = read(p.getInputStream());
        String err = read(p.getErrorStream());
        return new String[] {String.valueOf(p.waitFor()), out, err};
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, and with a non-empty buffer it never returns 0, so the
        // loop stops only at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        // Decodes with the platform's default charset.
        return bytes.toString();
    }

    @Test
    void printsVersionAndSwallowsHeadlessDialogFailure() throws Exception {
        String[] r = run();
        assertEquals("0", r[0]);
        assertTrue(r[2].contains("Version: 8.1.0"), r[2]);
        assertTrue(r[2].contains("Patch Level: 2"));
        assertTrue(r[2].contains("Build Number: 1080"));
        assertTrue(r[2].contains("Release Date: 20080131"));
        assertFalse(r[2].contains("HeadlessException"), r[2]);
    }

    @Test
    void optionsControlConsoleAndException() throws Exception {
        String[] quiet = run("-noconsole", "-nopopup");
        assertEquals("0", quiet[0]);
        assertEquals("", quiet[2]);
        String[] traced = run("-noconsole", "-showException");
        assertEquals("0", traced[0]);
        assertTrue(traced[2].contains("HeadlessException"), traced[2]);
        assertFalse(traced[2].contains("Version:"));
    }
}
