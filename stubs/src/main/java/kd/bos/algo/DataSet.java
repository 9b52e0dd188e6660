/* Stand-in for the host platform's DataSet (kd.bos), written from this app's calls. */
package kd.bos.algo;

import java.util.Iterator;

/**
 * The rows of a query, read once in order.
 */
public interface DataSet extends Iterable<Row>, Iterator<Row> {

    /** Whether a row is left. */
    @Override
    boolean hasNext();

    /** The next row. */
    @Override
    Row next();

    /** The rows left, read by the same cursor. */
    @Override
    default Iterator<Row> iterator() {
        return this;
    }

    /** Releases the rows. */
    void close();
}
