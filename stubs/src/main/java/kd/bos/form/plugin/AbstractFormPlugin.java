/* Stand-in for the host platform's AbstractFormPlugin (kd.bos), written from this app's calls. */
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;

/**
 * Base of a form's plug-ins: the view, model and page cache, and the form's events, each doing
 * nothing until a plug-in overrides it.
 */
public abstract class AbstractFormPlugin {

    private IFormView view;
    private IPageCache pageCache;
    private final List<String> clickKeys = new ArrayList<>();

    /** Host only: gives the plug-in its view and page cache. */
    public void initialize(IFormView view, IPageCache pageCache) {
        this.view = view;
        this.pageCache = pageCache;
    }

    /** The form's view. */
    public IFormView getView() {
        return view;
    }

    /** The form's model. */
    public IDataModel getModel() {
        return view.getModel();
    }

    /** The form's page cache. */
    public IPageCache getPageCache() {
        return pageCache;
    }

    /** The control with that key. */
    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /** Asks to be told of clicks on the controls with those keys. */
    public void addClickListeners(String... keys) {
        clickKeys.addAll(Arrays.asList(keys));
    }

    /** Host only: the keys this plug-in listens to clicks on. */
    public List<String> getClickKeys() {
        return clickKeys;
    }

    /** Before the form opens; a cancel stops the opening. */
    public void preOpenForm(PreOpenFormEventArgs e) {
    }

    /** The plug-in registers its listeners. */
    public void registerListener(EventObject e) {
    }

    /** The plug-in adds control metadata. */
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
    }

    /** New data was created, inside the model's init. */
    public void afterCreateNewData(EventObject e) {
    }

    /** The data is about to be bound to the controls. */
    public void beforeBindData(EventObject e) {
    }

    /** The data was bound to the controls. */
    public void afterBindData(EventObject e) {
    }

    /** A control the metadata lacks is asked for. */
    public void onGetControl(OnGetControlArgs e) {
    }

    /** A control listened to was clicked (the source). */
    public void click(EventObject evt) {
    }

    /** A field's value changed. */
    public void propertyChanged(PropertyChangedArgs e) {
    }

    /** An operation is about to run. */
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
    }

    /** An operation ran. */
    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }

    /** A form shown with this plug-in's close callback closed. */
    public void closedCallBack(ClosedCallBackEvent e) {
    }
}
