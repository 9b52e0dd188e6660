/* Stand-in for the host platform's LabelAp (kd.bos), written from this app's calls. */
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Style;

/**
 * Metadata of a label: its text and how it looks and acts.
 */
public class LabelAp extends ControlAp {

    private LocaleString name;
    private boolean clickable;
    private int fontSize;
    private String labelStyle;
    private boolean controlLoading;
    private int grow;
    private int shrink;
    private Style style;
    private String customeStyles;

    /** Sets the text. */
    public void setName(LocaleString name) {
        this.name = name;
    }

    /** Sets whether a click reaches the form. */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Sets the font size. */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /** Sets the label style. */
    public void setLabelStyle(String labelStyle) {
        this.labelStyle = labelStyle;
    }

    /** Sets whether the control shows loading. */
    public void setControlLoading(boolean controlLoading) {
        this.controlLoading = controlLoading;
    }

    /** Sets how much the label grows. */
    public void setGrow(int grow) {
        this.grow = grow;
    }

    /** Sets how much the label shrinks. */
    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    /** Sets the style. */
    public void setStyle(Style style) {
        this.style = style;
    }

    /** Sets the custom styles, passed on as given. */
    public void setCustomeStyles(String customeStyles) {
        this.customeStyles = customeStyles;
    }

    /** The metadata as a map for the client. */
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> map = super.createControl();
        map.put("type", "label");
        map.put("name", name == null ? null : name.getLocaleValue());
        map.put("clickable", clickable);
        map.put("fontSize", fontSize);
        map.put("labelStyle", labelStyle);
        map.put("controlLoading", controlLoading);
        map.put("grow", grow);
        map.put("shrink", shrink);
        map.put("style", style == null ? null : style.toMap());
        map.put("customeStyles", customeStyles);
        return map;
    }
}
