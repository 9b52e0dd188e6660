/* Stand-in for the tax base module's MetadataUtil (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.util.metadata;

import java.util.ArrayList;
import java.util.List;

import host.Metadata;

/**
 * Field lists read from a form's metadata.
 */
public final class MetadataUtil {

    private MetadataUtil() {
    }

    /** "id", the header fields and the entries of that entity's metadata, joined by commas. */
    public static String getAllFieldToQuery(String entityName) {
        Metadata md = Metadata.of(entityName);
        List<String> names = new ArrayList<>();
        names.add("id");
        names.addAll(md.getFields().keySet());
        names.addAll(md.getEntries().keySet());
        return String.join(",", names);
    }
}
