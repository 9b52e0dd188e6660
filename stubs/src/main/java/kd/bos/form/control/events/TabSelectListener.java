/* Stand-in for the host platform's TabSelectListener (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

/**
 * Told when a page of a tab is selected.
 */
public interface TabSelectListener {

    /** A page was selected. */
    void tabSelected(TabSelectEvent evt);
}
