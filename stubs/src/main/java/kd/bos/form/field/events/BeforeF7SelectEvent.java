/* Stand-in for the host platform's BeforeF7SelectEvent (kd.bos), written from this app's calls. */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.FieldProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * A basedata field's pick list (shown by the given parameter) is about to open.
 */
public class BeforeF7SelectEvent extends EventObject {

    private final FieldProperty property;
    private final FormShowParameter formShowParameter;
    private final List<QFilter> customQFilters = new ArrayList<>();

    /** The event for that edit control, field and pick list. */
    public BeforeF7SelectEvent(Object source, FieldProperty property, FormShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    /** The field. */
    public FieldProperty getProperty() {
        return property;
    }

    /** The parameter the pick list opens with. */
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /** Limits the pick list to the records that match the filter. */
    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    /** Host only: the filters added. */
    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
