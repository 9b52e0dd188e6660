/* Stand-in for the host platform's SearchEnterListener (kd.bos), written from this app's calls. */
package kd.bos.form.control.events;

/**
 * Told when the user presses enter in a search box.
 */
public interface SearchEnterListener {

    /** Enter was pressed. */
    void search(SearchEnterEvent evt);
}
