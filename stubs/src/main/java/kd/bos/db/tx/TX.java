/* Stand-in for the host platform's TX (kd.bos), written from this app's calls. */
package kd.bos.db.tx;

/**
 * Transactions over the stand-in store.
 */
public final class TX {

    private TX() {
    }

    /** Begins a new transaction; closing a handle marked for rollback undoes its changes. */
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
