/* Stand-in for the host platform's FormShowParameter (kd.bos), written from this app's calls. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/**
 * What form to show and how: form id, custom parameters, open style, parent page, close callback.
 */
public class FormShowParameter {

    private String formId;
    private Map<String, Object> customParams = new HashMap<>();
    private OpenStyle openStyle = new OpenStyle();
    private String parentPageId;
    private CloseCallBack closeCallBack;
    private String pageId;
    private Object pkId;

    /** The form id. */
    public String getFormId() {
        return formId;
    }

    /** Sets the form id. */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** The custom parameters, never null. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /** Replaces the custom parameters. */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams == null ? new HashMap<String, Object>() : customParams;
    }

    /** One custom parameter, or null. */
    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    /** How the form is shown. */
    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    /** Sets how the form is shown. */
    public void setOpenStyle(OpenStyle openStyle) {
        this.openStyle = openStyle;
    }

    /** Host only: the page id of the form shown for, or null. */
    public String getParentPageId() {
        return parentPageId;
    }

    /** Sets the page id of the form shown for. */
    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    /** Host only: the callback told when the form closes, or null. */
    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    /** Sets the callback told when the form closes. */
    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    /** The page id the form got when shown, or null before. */
    public String getPageId() {
        return pageId;
    }

    /** Host only: sets the page id. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Host only: the primary key of the bill to open, or null for new data. */
    public Object getPkId() {
        return pkId;
    }

    /** Host only: sets the primary key of the bill to open. */
    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
