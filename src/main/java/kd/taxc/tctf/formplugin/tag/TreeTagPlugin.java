/*
 * Ties a tree tag's showtypies to its parent in tpo_tree_tag and locks system tags. On binding, a
 * found parent copies its non-empty showtypies and disables the field, while a missing parent
 * leaves it editable. Changing parent repeats the lookup through setShowTypiesByParent.
 */
package kd.taxc.tctf.formplugin.tag;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class TreeTagPlugin extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        // A missing parent becomes id 0 so the query can still run.
        long parent = getModel().getValue("parent") == null ? 0 :getModel().getDataEntity(true).getLong("parent.id");
        QFilter qFilter = new QFilter("id", "=",parent);
        DynamicObject parentTag = QueryServiceHelper.queryOne("tpo_tree_tag", "id,showtypies", qFilter.toArray());
        if (parentTag!=null){
            if (StringUtils.isNotEmpty(parentTag.getString("showtypies"))) {
                getModel().setValue("showtypies",parentTag.get("showtypies"));
            }
            getView().setEnable(false, new String[] { "showtypies" });
        }else{
            getView().setEnable(true, new String[] { "showtypies" });
        }
        // System tags lose editing of their key fields and have the save button hidden.
        boolean issystem = getModel().getDataEntity(true).getBoolean("issystem");
        getView().setEnable(!issystem, new String[] { "number","tag","parent","desc","btn_save" });
        getView().setVisible(!issystem, new String[] { "btn_save" });
        // Clears the dirty flag so values set during binding are not treated as unsaved user
        // changes.
        getModel().setDataChanged(false);
    }

    private void setShowTypiesByParent(){
        long parent = getModel().getValue("parent") == null ? 0 : getModel().getDataEntity(true).getLong("parent.id");
        QFilter qFilter = new QFilter("id", "=",parent);
        DynamicObject parentTag = QueryServiceHelper.queryOne("tpo_tree_tag", "id,showtypies", qFilter.toArray());
        // Unlike binding, a parent with no value, or no parent, clears showtypies to null here.
        String showtypies = parentTag!=null && StringUtils.isNotEmpty(parentTag.getString("showtypies"))?parentTag.getString("showtypies"):null;
        getModel().setValue("showtypies",showtypies);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("parent".equalsIgnoreCase(name)) {
            setShowTypiesByParent();
        }
    }


}
