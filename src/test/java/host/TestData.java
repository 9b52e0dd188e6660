/* Test side: the store emptied and filled with a test's own records. */
package host;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Test records, in DataStore.loadJson's format (single quotes and bare keys allowed). */
public final class TestData {

    private TestData() {
    }

    /** Empties the store, then stores the records of each JSON text in turn. */
    public static void load(String... jsons) {
        // Clearing first means each test sees only the records it passes, whatever earlier tests
        // stored.
        DataStore.clear();
        for (String json : jsons) {
            // Encoded as UTF-8 so Chinese names survive; each text is loaded in turn into the same
            // store.
            DataStore.loadJson(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
