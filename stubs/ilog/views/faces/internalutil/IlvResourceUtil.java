/*
 * Stand-in for the faces framework's resource utilities: turns a path of the
 * web application into an absolute URL.
 */
package ilog.views.faces.internalutil;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

public final class IlvResourceUtil {

    private IlvResourceUtil() {
    }

    /**
     * Returns the absolute URL of a resource: the path itself when it is
     * already an absolute URL, else the resource of the web application at
     * that path, else the class path resource of that name.
     * @exception MalformedURLException if there is no such resource.
     */
    public static String getAbsoluteURL(String path, ServletContext context)
            throws MalformedURLException {
        try {
            return new URL(path).toExternalForm();
        } catch (MalformedURLException notAbsolute) {
            String webPath = path.startsWith("/") ? path : "/" + path;
            URL url = context == null ? null : context.getResource(webPath);
            if (url == null) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = IlvResourceUtil.class.getClassLoader();
                }
                url = loader.getResource(webPath.substring(1));
            }
            if (url == null) {
                throw new MalformedURLException("No resource " + path);
            }
            return url.toExternalForm();
        }
    }
}
