/*
 * Stand-in for the faces framework's script descriptor: names the script
 * files a renderer needs in the page.
 */
package ilog.views.faces.dhtml.renderkit;

public class IlvScriptDescriptor {

    private final String[] scripts;

    /**
     * Creates a descriptor.
     * @param scripts The script paths, relative to the web application.
     */
    public IlvScriptDescriptor(String[] scripts) {
        this.scripts = (String[]) scripts.clone();
    }

    /**
     * Returns the script paths, relative to the web application.
     */
    public String[] getScripts() {
        return (String[]) scripts.clone();
    }
}
