/* Stand-in for the host platform's Row (kd.bos), written from this app's calls. */
package kd.bos.algo;

import java.util.Date;

/**
 * A row of a DataSet; names are case-insensitive.
 */
public interface Row {

    /** The value of a selected field. */
    Object get(String name);

    /** The value as text, or null. */
    String getString(String name);

    /** The value as a Long, or null. */
    Long getLong(String name);

    /** The value as an Integer, or null. */
    Integer getInteger(String name);

    /** The value as a date, or null. */
    Date getDate(String name);
}
