/*
 * Edit form for group knowledge. The rich text editor "text" is kept in step with the stored field
 * "largetext_tag". The stored text goes into the editor after binding, and the editor content is
 * written back before save or submit. The org is edited through "orgfield", which mirrors "org":
 * beforeBindData copies org into orgfield, and changes to orgfield are copied back into org. New
 * records get the current user's department from GroupKnowledgeBusinessImpl, or a default org when
 * none is found. The tag selector's list and tree are limited to long numbers that start with
 * "taxfile".
 */
package kd.taxc.tctf.formplugin.regulatorylibrary;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.tree.TreeFilterParameter;
import kd.taxc.tctf.business.groupknowledge.GroupKnowledgeBusinessImpl;

import org.apache.commons.lang3.ObjectUtils;

public class GroupKnowledgePlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    private static String LARGETEXT_TAG = "largetext_tag";
    private static String TEXT = "text";
    private static String ORG = "org";
    private static String ORGFIELD = "orgfield";
    private static String ORGAN = "organ";
    private static String KNOWLEDGETAGS = "mulknowledgetags";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit knowledgetagsEdit = this.getView().getControl(KNOWLEDGETAGS);
        // This registration is what makes beforeF7Select run when tags are picked.
        knowledgetagsEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        RichTextEditor edit = this.getView().getControl(TEXT);
        // The editor is filled from the stored field, because the editor's own content is only
        // written back in beforeDoOperation.
        edit.setText((String) this.getModel().getValue(LARGETEXT_TAG));
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Object org = this.getModel().getValue(ORG);
        this.getModel().setValue(ORGFIELD,org);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        FormOperate operate = (FormOperate) e.getSource();
        String key = operate.getOperateKey();
        // Keys are compared ignoring case. Any other operation leaves largetext_tag as it was, so
        // editor changes are stored only on save or submit.
        if (key.equalsIgnoreCase("save")||key.equalsIgnoreCase("submit")){
            RichTextEditor edit = this.getView().getControl(TEXT);
            this.getModel().setValue(LARGETEXT_TAG, edit.getText());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Edits to orgfield are copied to org. Only orgfield's first fill, from empty, is not a
        // change of the data; a later edit keeps the changed flag, earlier edits included.
        if (ORGFIELD.equalsIgnoreCase(name)){
            Object org = this.getModel().getValue(ORGFIELD);
            this.getModel().setValue(ORG,org );
            if (e.getChangeSet()[0].getOldValue() == null) {
                this.getModel().setDataChanged(false);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        long currUserId = RequestContext.get().getCurrUserId();
        DynamicObject dyo = GroupKnowledgeBusinessImpl.queryUserOrgIdByUserId(currUserId);
        Long orgId ;
        String name;
        // When no department record is found for the user, the default org from setDefaltOrg is
        // used and read through "id" and "name". The user record is read through "dpt.id" and
        // "dpt.name".
        if (ObjectUtils.isEmpty(dyo)) {
            dyo = GroupKnowledgeBusinessImpl.setDefaltOrg();
            orgId = dyo.getLong("id");
            name = dyo.getString("name");
        }else {
            orgId = dyo.getLong("dpt.id");
            name = dyo.getString("dpt.name");
        }
        this.getModel().setValue(ORG,orgId);
        this.getModel().setValue(ORGAN,name);
        // Filling orgfield from empty is the case propertyChanged treats as not a change of the
        // data. It copies the value into org and clears the changed flag, so a fresh form is not
        // marked as edited.
        this.getModel().setValue(ORGFIELD,orgId);
        this.getModel().setValue(ORGAN,name);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if(fieldKey.equalsIgnoreCase(KNOWLEDGETAGS)){
            ListShowParameter formShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
            TreeFilterParameter treeFilterParameter = new TreeFilterParameter();
            // The tree filter limits the groups shown, and the list filter limits tags by their
            // group's long number. Both use like with "taxfile%", so any number beginning with
            // "taxfile" matches.
            treeFilterParameter.getQFilters().add(new QFilter("longnumber","like","taxfile%"));
            formShowParameter.getListFilterParameter().getQFilters().add(new QFilter("group.longnumber","like","taxfile%"));
            formShowParameter.setTreeFilterParameter(treeFilterParameter);
        }
    }
}
