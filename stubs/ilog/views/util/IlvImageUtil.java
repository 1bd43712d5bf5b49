/*
 * Stand-in for the framework's image helpers: only the loading of an image
 * resource that the calendar view calls.
 */
package ilog.views.util;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public final class IlvImageUtil {

    private IlvImageUtil() {
    }

    /**
     * Loads an image resource whose path is relative to the package of a
     * class.
     * @throws IOException if the resource is missing or cannot be read.
     */
    public static Image getImageFromFile(Class cls, String path) throws IOException {
        URL url = cls.getResource(path);
        if (url == null) {
            throw new FileNotFoundException(path);
        }
        Image image = ImageIO.read(url);
        if (image == null) {
            throw new IOException("Unreadable image " + path);
        }
        return image;
    }
}
