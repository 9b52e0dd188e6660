/* Stand-in for the host platform's OnGetControlArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

/**
 * Asks the plug-ins for a control whose key the form's metadata lacks.
 */
public class OnGetControlArgs {

    private final String key;

    /** The request for that key. */
    public OnGetControlArgs(String key) {
        this.key = key;
    }

    /** The key asked for. */
    public String getKey() {
        return key;
    }
}
