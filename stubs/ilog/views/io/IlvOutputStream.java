/*
 * Stand-in for the 2D graphics framework's output stream of graphic
 * objects: writes named values, one "name value" line each.
 */
package ilog.views.io;

import java.io.IOException;
import java.io.OutputStream;

public class IlvOutputStream {

    private final OutputStream out;

    public IlvOutputStream(OutputStream out) {
        this.out = out;
    }

    public void write(String name, int value) throws IOException {
        writeLine(name, String.valueOf(value));
    }

    public void write(String name, float value) throws IOException {
        writeLine(name, String.valueOf(value));
    }

    private void writeLine(String name, String value) throws IOException {
        out.write((name + " " + value + "\n").getBytes("UTF-8"));
    }
}
