/* Stand-in for the host platform's IFormView (kd.bos), written from this app's calls. */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/**
 * An open form as its plug-ins see it: controls, model and what the user is shown.
 */
public interface IFormView {

    /** The parameter the form was shown with. */
    FormShowParameter getFormShowParameter();

    /** The form's page id. */
    String getPageId();

    /** The form's model. */
    IDataModel getModel();

    /** The control with that key. */
    <T extends Control> T getControl(String key);

    /** A service of the view, such as the client proxy. */
    <T> T getService(Class<T> type);

    /** The open form with that page id, or null. */
    IFormView getView(String pageId);

    /** The form this one was shown in or for, or null. */
    IFormView getParentView();

    /** Shows or hides the controls with those keys. */
    void setVisible(Boolean visible, String... keys);

    /** Enables or locks the controls with those keys. */
    void setEnable(Boolean enable, String... keys);

    /** Shows a tip. */
    void showTipNotification(String message);

    /** Shows an error. */
    void showErrorNotification(String message);

    /** Shows a success notice. */
    void showSuccessNotification(String message);

    /** Opens a form. */
    void showForm(FormShowParameter parameter);

    /** Lets the user download the file at that URL. */
    void download(String url);

    /** Opens that URL for the user. */
    void openUrl(String url);

    /** Merges metadata into a control on the client. */
    void updateControlMetadata(String key, Map<String, Object> metadata);

    /** Sends the whole form to the client again. */
    void updateView();

    /** Sends one control to the client again. */
    void updateView(String key);

    /** Sends another form's pending changes to the client. */
    void sendFormAction(IFormView view);

    /** Runs the operation with that key. */
    void invokeOperation(String operateKey);

    /** Sets the data this form gives back when it closes. */
    void setReturnData(Object data);

    /** Hands data to the form that showed this one, as its return data. */
    void returnDataToParent(Object data);

    /** Closes the form. */
    void close();
}
