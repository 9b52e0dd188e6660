/* Stand-in for the host platform's Search (kd.bos), written from this app's calls. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterListener;

/**
 * A search box: its text and the listeners told when the user presses enter.
 */
public class Search extends Control {

    private String searchKey;
    private final List<SearchEnterListener> enterListeners = new ArrayList<>();

    /** The text in the box, or null when none was set. */
    public String getSearchKey() {
        return searchKey;
    }

    /** Sets the text in the box. */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /** Adds a listener told when the user presses enter. */
    public void addEnterListener(SearchEnterListener listener) {
        enterListeners.add(listener);
    }

    /** Host only: the enter listeners. */
    public List<SearchEnterListener> getEnterListeners() {
        return enterListeners;
    }
}
