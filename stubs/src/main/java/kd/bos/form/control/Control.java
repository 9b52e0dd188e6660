/* Stand-in for the host platform's Control (kd.bos), written from this app's calls. */
package kd.bos.form.control;

import kd.bos.form.IFormView;

/**
 * A control of a form, known by its key.
 */
public class Control {

    private String key;
    private IFormView view;

    /** The control's key. */
    public String getKey() {
        return key;
    }

    /** Host only: sets the key. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Host only: the view that holds this control. */
    public IFormView getView() {
        return view;
    }

    /** Host only: sets the view that holds this control. */
    public void setView(IFormView view) {
        this.view = view;
    }
}
