/* Stand-in for the host platform's LoadCustomControlMetasArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Control metadata that plug-ins add to a form while it opens.
 */
public class LoadCustomControlMetasArgs {

    private final List<Map<String, Object>> items = new ArrayList<>();

    /** The added control metadata, each a map with the id of the control it goes to. */
    public List<Map<String, Object>> getItems() {
        return items;
    }
}
