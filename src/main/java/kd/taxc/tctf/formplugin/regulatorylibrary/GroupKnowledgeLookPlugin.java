/*
 * Read-only view of one group knowledge record, whose id comes in the form's custom params. After
 * new data is created, it loads the tctf_group_knowledge record and copies its text fields into
 * the model. It also puts the stored rich text into the "text" editor, writes the two dates as
 * yyyy-MM-dd strings and shows up to 18 tag labels. After binding, the same record's attachments
 * from its "attachmentpanel" are bound to this form's attachment panel. Both handlers read the
 * same "id" param.
 */
package kd.taxc.tctf.formplugin.regulatorylibrary;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;

public class GroupKnowledgeLookPlugin extends AbstractFormPlugin {
    private static final Log logger = LogFactory.getLog(GroupKnowledgeLookPlugin.class);
    private static final String ID = "id";
    private static final String TCTF_GROUP_KNOWLEDGE = "tctf_group_knowledge";
    private static final String ATTACHMENTPANELAP = "attachmentpanelap";
    private static final String KNOWLEDGELABLE = "knowledgelable";
    private static final String TEXTTITLE = "texttitle";
    private static final String ISSUEDNUM = "issuednum";
    private static final String ORGAN = "organ";
    private static final String EFFECTTYPE = "effecttype";
    private static final String EFFECTDATE = "effectdate";
    private static final String STARTDATE = "startdate";
    private static final String EDITHISTORY_TAG = "edithistory_tag";
    private static final String MULKNOWLEDGETAGS = "mulknowledgetags";
    private static final String LARGETEXT_TAG = "largetext_tag";
    private static final String EDITHISTORY = "edithistory";
    private static final String TEXT = "text";
    /**
     * Number of tag label fields, knowledgelable1 to knowledgelable18. This also caps how many
     * tags are shown.
     */
    private static final int count = 18;

    @Override
    public void afterBindData(EventObject e) {
        // Any failure while loading or binding attachments is only logged with its message, so the
        // view still opens without them.
        try {
            AttachmentPanel attachmentPanel = this.getControl(ATTACHMENTPANELAP);
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            if(!ObjectUtils.isEmpty(customParams)){
                Object pkValue = customParams.get(ID);
                List<Map<String, Object>> list = AttachmentServiceHelper.getAttachments(TCTF_GROUP_KNOWLEDGE, pkValue, "attachmentpanel");
                attachmentPanel.bindData(list);
            }
        }catch (Exception ex){
            logger.error(ex.getMessage());
        }
    }
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // All 18 labels are hidden first so that only the labels filled below become visible. A
        // record with 3 tags shows labels 1 to 3, and labels 4 to 18 stay hidden.
        for (int i= 1;i<=count;i++) {
            String name = KNOWLEDGELABLE + i;
            this.getView().setVisible(Boolean.FALSE,new String[]{name});
        }
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        if(!ObjectUtils.isEmpty(customParams)){
            Object id = customParams.get(ID);
            // Without an id, the fields stay empty and every label stays hidden.
            if(!ObjectUtils.isEmpty(id)) {
                Long knowledgeId = Long.parseLong(id.toString());
                DynamicObject dyo = BusinessDataServiceHelper.loadSingle(knowledgeId,TCTF_GROUP_KNOWLEDGE);
                String texttitle = dyo.getString(TEXTTITLE);
                String issuednum = dyo.getString(ISSUEDNUM);
                String organ = dyo.getString(ORGAN);
                String effecttype = dyo.getString(EFFECTTYPE);
                Date effectdate = dyo.getDate(EFFECTDATE);
                Date startdate = dyo.getDate(STARTDATE);
                String edithistory = dyo.getString(EDITHISTORY_TAG);
                String text = dyo.getString(LARGETEXT_TAG);
                // Each tag's base data name, kept in collection order, which decides which label
                // shows which tag.
                List<String> mulknowledgetags = dyo.getDynamicObjectCollection(MULKNOWLEDGETAGS).stream().map(o -> o.getString("fbasedataid.name")).collect(Collectors.toList());
                this.getModel().setValue(TEXTTITLE,texttitle);
                this.getModel().setValue(ISSUEDNUM,issuednum);
                this.getModel().setValue(ORGAN,organ);
                this.getModel().setValue(EFFECTTYPE,effecttype);
                this.getModel().setValue(EDITHISTORY,edithistory);
                RichTextEditor edit = this.getView().getControl(TEXT);
                edit.setText(text);
                // The date is written as a formatted string. A null date leaves the field unset.
                if (!ObjectUtils.isEmpty(effectdate)) {
                    String effectdates = DateUtils.format(effectdate,"yyyy-MM-dd");
                    this.getModel().setValue(EFFECTDATE,effectdates);
                }
                if (!ObjectUtils.isEmpty(startdate)) {
                    String startdates = DateUtils.format(startdate,"yyyy-MM-dd");
                    this.getModel().setValue(STARTDATE,startdates);
                }
                // With 25 tags, tagCount is 18, labels 1 to 18 get tags 0 to 17, and the other 7
                // are not shown. With 0 tags the loop does not run.
                int tagCount = Math.min(mulknowledgetags.size(), count);
                for (int i = 1; i <= tagCount; i++) {
                    String name = KNOWLEDGELABLE + i;
                    // i counts from 1 to match the label names, so the list index is i-1.
                    this.getModel().setValue(name ,mulknowledgetags.get(i-1));
                    this.getView().setVisible(Boolean.TRUE,new String[]{name});
                }
            }
        }
    }
}
