/* Stand-in for the host platform's AfterF7SelectListener (kd.bos), written from this app's calls. */
package kd.bos.form.field.events;

/**
 * Told after a pick from a basedata field's list.
 */
public interface AfterF7SelectListener {

    /** A record was picked. */
    void afterF7Select(AfterF7SelectEvent evt);
}
