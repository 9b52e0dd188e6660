/* Stand-in for the host platform's TXHandle (kd.bos), written from this app's calls. */
package kd.bos.db.tx;

import java.util.List;
import java.util.Map;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * A transaction: the store as it was at the start is put back on close after markRollback.
 */
public class TXHandle implements AutoCloseable {

    private final Map<String, List<DynamicObject>> start = DataStore.snapshot();

    private boolean rollback;

    /** Marks the transaction to be undone on close. */
    public void markRollback() {
        rollback = true;
    }

    /** Ends the transaction. */
    @Override
    public void close() {
        if (rollback) {
            DataStore.restore(start);
        }
    }
}
