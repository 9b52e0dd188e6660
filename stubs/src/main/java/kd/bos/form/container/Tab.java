/* Stand-in for the host platform's Tab (kd.bos), written from this app's calls. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

/**
 * A tab: its current page and the listeners told when a page is selected.
 */
public class Tab extends Control {

    private String currentTab;
    private final List<TabSelectListener> listeners = new ArrayList<>();

    /** Adds a listener told when a page is selected. */
    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    /** The key of the current page, or null before any was selected. */
    public String getCurrentTab() {
        return currentTab;
    }

    /** Makes that page current and tells the listeners, as a user's selection does. */
    public void activeTab(String tabKey) {
        currentTab = tabKey;
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        for (TabSelectListener listener : new ArrayList<>(listeners)) {
            listener.tabSelected(event);
        }
    }
}
