/* Stand-in for the host platform's BasedataEdit (kd.bos), written from this app's calls. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;

/**
 * The edit control of a basedata field, with its F7 (pick from a list) listeners.
 */
public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> beforeListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterListeners = new ArrayList<>();

    /** Adds a listener told before the pick list opens. */
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeListeners.add(listener);
    }

    /** Adds a listener told after a pick. */
    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterListeners.add(listener);
    }

    /** The field's key. */
    public String getFieldKey() {
        return getKey();
    }

    /** Host only: the before-pick listeners. */
    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return beforeListeners;
    }

    /** Host only: the after-pick listeners. */
    public List<AfterF7SelectListener> getAfterF7SelectListeners() {
        return afterListeners;
    }
}
