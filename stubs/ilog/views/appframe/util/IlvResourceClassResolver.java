/*
 * Stand-in for the application framework's URL resolver that finds relative paths as
 * resources next to a class, in a folder or a jar.
 */
package ilog.views.appframe.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

public class IlvResourceClassResolver {

    private final Class resourceClass;

    /**
     * Creates a resolver.
     * @param resourceClass Relative paths are resolved against the package of this class.
     */
    public IlvResourceClassResolver(Class resourceClass) {
        this.resourceClass = resourceClass;
    }

    /** Returns the class that paths are resolved against. */
    public Class getResourceClass() {
        return resourceClass;
    }

    /** Returns the URL of the resource at this path, or <code>null</code>. */
    public URL resolve(String path) {
        return resourceClass.getResource(path);
    }

    /**
     * Returns the URLs of the files directly in the resource folder at this path, sorted by
     * name; none if there is no such folder.
     */
    public URL[] list(String folder) {
        if (!folder.endsWith("/")) {
            folder += "/";
        }
        URL dir = resolve(folder);
        List result = new ArrayList();
        if (dir == null) {
            return new URL[0];
        }
        try {
            if ("file".equals(dir.getProtocol())) {
                File[] files = new File(dir.toURI()).listFiles();
                Arrays.sort(files != null ? files : new File[0]);
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isFile()) {
                        result.add(files[i].toURI().toURL());
                    }
                }
            } else {
                URLConnection connection = dir.openConnection();
                if (connection instanceof JarURLConnection) {
                    String prefix = ((JarURLConnection) connection).getEntryName();
                    List names = new ArrayList();
                    Enumeration e = ((JarURLConnection) connection).getJarFile().entries();
                    while (e.hasMoreElements()) {
                        String name = ((JarEntry) e.nextElement()).getName();
                        if (name.startsWith(prefix) && name.length() > prefix.length()
                            && name.indexOf('/', prefix.length()) < 0) {
                            names.add(name.substring(prefix.length()));
                        }
                    }
                    java.util.Collections.sort(names);
                    for (int i = 0; i < names.size(); i++) {
                        result.add(new URL(dir, (String) names.get(i)));
                    }
                }
            }
        } catch (IOException e) {
            return new URL[0];
        } catch (URISyntaxException e) {
            return new URL[0];
        }
        return (URL[]) result.toArray(new URL[result.size()]);
    }
}
