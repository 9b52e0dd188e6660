/* Part of the stand-in host: an open form's view, and the user's events delivered to it. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.FieldProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.ClientViewProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * An open form (or list) on the stand-in host. It keeps what a user would see: visible and
 * enabled state, notifications, shown forms, downloads, opened URLs, control metadata, client
 * calls and return data; and it delivers a user's events to the plug-ins. Open one with
 * {@link FormHost}.
 */
public class HostView implements IFormView {

    private static final Map<String, Class<? extends Control>> CONTROL_CLASSES = new HashMap<>();

    static {
        for (Class<? extends Control> type : Arrays.<Class<? extends Control>>asList(Button.class, Label.class,
                Image.class, Search.class, RichTextEditor.class, TreeView.class, AttachmentPanel.class,
                EntryGrid.class, Control.class, CardEntry.class, Tab.class, TabPage.class, BasedataEdit.class,
                BillList.class)) {
            CONTROL_CLASSES.put(type.getSimpleName(), type);
        }
    }

    private final FormShowParameter parameter;
    private final Metadata metadata;
    private final boolean list;
    private final HostView parent;
    private final HostModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String[]> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<HostView> shownViews = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private final List<String> openedUrls = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();
    private final List<Map<String, Object>> customControlMetas = new ArrayList<>();
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final ClientViewProxy clientProxy = new ClientViewProxy();
    private final IPageCache pageCache = new PageCache();
    private Object returnData;
    private boolean opened;
    private boolean closed;
    private String cancelMessage;

    HostView(FormShowParameter parameter, HostView parent) {
        this.parameter = parameter;
        this.list = parameter instanceof ListShowParameter;
        this.metadata = Metadata.of(list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId());
        this.parent = parent;
        this.model = new HostModel(this, metadata);
    }

    // ---- what the plug-ins call ----

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public HostModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        String name = Metadata.lower(key);
        Control control = controls.get(name);
        if (control == null) {
            control = newControl(name);
            control.setKey(key);
            control.setView(this);
            controls.put(name, control);
        }
        return (T) control;
    }

    private Control newControl(String key) {
        String className = metadata.controlClass(key);
        Class<? extends Control> type;
        if (className != null) {
            type = CONTROL_CLASSES.get(className);
            if (type == null) {
                throw new IllegalArgumentException("Unknown control class " + className + " for " + key);
            }
        } else if (metadata.getEntries().containsKey(key)) {
            type = EntryGrid.class;
        } else if (list && "billlistap".equals(key)) {
            type = BillList.class;
        } else if (metadata.typeOf(key) != null && metadata.typeOf(key).contains("basedata:")) {
            type = BasedataEdit.class;
        } else {
            type = Control.class;
        }
        try {
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T> T getService(Class<T> type) {
        if (type.isInstance(clientProxy)) {
            return type.cast(clientProxy);
        }
        throw new UnsupportedOperationException("No service " + type.getName());
    }

    @Override
    public IFormView getView(String pageId) {
        return FormHost.view(pageId);
    }

    @Override
    public HostView getParentView() {
        return parent;
    }

    @Override
    public void setVisible(Boolean show, String... keys) {
        for (String key : keys) {
            visible.put(Metadata.lower(key), show);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(Metadata.lower(key), enable);
        }
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(new String[] {"tip", message});
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(new String[] {"error", message});
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(new String[] {"success", message});
    }

    @Override
    public void showForm(FormShowParameter shown) {
        shownForms.add(shown);
        ShowType type = shown.getOpenStyle() == null ? null : shown.getOpenStyle().getShowType();
        HostView shownParent = shown.getParentPageId() != null ? FormHost.view(shown.getParentPageId())
                : type == ShowType.InContainer || type == ShowType.Modal ? this : null;
        HostView view = FormHost.open(shown, shownParent, this, false);
        shownViews.add(view);
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> meta) {
        String name = Metadata.lower(key);
        if (!controlMetadata.containsKey(name)) {
            controlMetadata.put(name, new LinkedHashMap<String, Object>());
        }
        controlMetadata.get(name).putAll(meta);
    }

    /** Nothing to send: the stand-in's views are read directly. */
    @Override
    public void updateView() {
    }

    /** Nothing to send: the stand-in's views are read directly. */
    @Override
    public void updateView(String key) {
    }

    /** Nothing to send: the stand-in's views are read directly. */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void invokeOperation(String operateKey) {
        operation(operateKey);
    }

    @Override
    public void setReturnData(Object data) {
        returnData = data;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    // ---- opening (FormHost) ----

    void addPlugin(AbstractFormPlugin plugin) {
        plugin.initialize(this, pageCache);
        plugins.add(plugin);
    }

    void refuse(String message) {
        cancelMessage = message;
    }

    void addCustomControlMetas(List<Map<String, Object>> items) {
        customControlMetas.addAll(items);
    }

    void markOpened() {
        opened = true;
    }

    boolean isList() {
        return list;
    }

    Metadata getMetadata() {
        return metadata;
    }

    List<FilterColumn> filterColumnList() {
        return filterColumns;
    }

    /** Lists in billlistap the records that match the list's filters and its filter columns' defaults. */
    void refreshList() {
        ListShowParameter listParameter = (ListShowParameter) parameter;
        List<QFilter> filters = new ArrayList<>();
        if (listParameter.getListFilterParameter().getFilter() != null) {
            filters.add(listParameter.getListFilterParameter().getFilter());
        }
        filters.addAll(listParameter.getListFilterParameter().getQFilters());
        for (FilterColumn column : filterColumns) {
            String field = column.getFieldName();
            if (column.getDefaultValue() != null && !column.getDefaultValue().isEmpty()) {
                // A basedata name column (a.b.name) is given the id of its record a.b.
                filters.add(new QFilter(field.endsWith(".name") ? field.substring(0, field.length() - 5) : field, "=",
                        column.getDefaultValue()));
            }
        }
        DynamicObject[] records = BusinessDataServiceHelper.load(metadata.getFormId(), "id",
                filters.toArray(new QFilter[0]));
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (DynamicObject record : records) {
            rows.add(new ListSelectedRow(record.get("id")));
        }
        BillList billList = getControl("billlistap");
        billList.setRows(rows);
        billList.setSelectedRows(new ListSelectedRowCollection());
    }

    // ---- a user's events ----

    /** Clicks the control with that key (a key the metadata lacks first asks the plug-ins' onGetControl). */
    public void click(String key) {
        if (!metadata.hasKey(key)) {
            OnGetControlArgs args = new OnGetControlArgs(key);
            for (AbstractFormPlugin plugin : plugins()) {
                plugin.onGetControl(args);
            }
        }
        EventObject event = new EventObject(getControl(key));
        for (AbstractFormPlugin plugin : plugins()) {
            for (String clickKey : plugin.getClickKeys()) {
                if (clickKey.equalsIgnoreCase(key)) {
                    plugin.click(event);
                    break;
                }
            }
        }
    }

    /** Clicks the hyperlink of a field on a row of an entry; that row becomes current. */
    public void entryHyperlink(String entryKey, String fieldKey, int row) {
        model.setEntryCurrentRowIndex(entryKey, row);
        EntryGrid grid = getControl(entryKey);
        HyperLinkClickEvent event = new HyperLinkClickEvent(grid, fieldKey, row);
        for (HyperLinkClickListener listener : new ArrayList<>(grid.getHyperClickListeners())) {
            listener.hyperLinkClick(event);
        }
    }

    /** Selects the list rows of those records. */
    public void selectListRows(Object... pks) {
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        for (Object pk : pks) {
            selected.add(rowOf(pk));
        }
        ((BillList) getControl("billlistap")).setSelectedRows(selected);
    }

    /** Clicks the hyperlink of a field on the list row of that record; unless cancelled the record opens. */
    public void listHyperlink(String fieldName, Object pk) {
        BillList billList = getControl("billlistap");
        ListSelectedRow row = rowOf(pk);
        billList.setCurrentSelectedRowInfo(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(
                new HyperLinkClickEvent(billList, fieldName, billList.getCurrentListAllRowCollection().indexOf(row)));
        for (AbstractFormPlugin plugin : plugins()) {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).billListHyperLinkClick(args);
            }
        }
        if (!args.isCancel()) {
            FormShowParameter bill = new FormShowParameter();
            bill.setFormId(metadata.getFormId());
            bill.setPkId(row.getPrimaryKeyValue());
            bill.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showForm(bill);
        }
    }

    private ListSelectedRow rowOf(Object pk) {
        for (ListSelectedRow row : ((BillList) getControl("billlistap")).getCurrentListAllRowCollection()) {
            if (String.valueOf(row.getPrimaryKeyValue()).equals(String.valueOf(pk))) {
                return row;
            }
        }
        throw new IllegalArgumentException("The list shows no record " + pk);
    }

    /** Selects rows of an entry's grid, as a user does before deleting them. */
    public void selectEntryRows(String entryKey, int... rows) {
        ((EntryGrid) getControl(entryKey)).setSelectedRows(rows);
    }

    /** Types text into a search box and presses enter. */
    public void searchEnter(String key, String text) {
        Search search = getControl(key);
        search.setSearchKey(text);
        SearchEnterEvent event = new SearchEnterEvent(search, text);
        for (SearchEnterListener listener : new ArrayList<>(search.getEnterListeners())) {
            listener.search(event);
        }
    }

    /** Selects a page of a tab. */
    public void selectTab(String tabKey, String pageKey) {
        ((Tab) getControl(tabKey)).activeTab(pageKey);
    }

    /** Clicks a node of a tree view. */
    public void treeClick(String treeKey, String nodeId) {
        TreeView tree = getControl(treeKey);
        tree.focus(nodeId);
        TreeNodeEvent event = new TreeNodeEvent(tree);
        for (TreeNodeClickListener listener : new ArrayList<>(tree.getClickListeners())) {
            listener.treeNodeClick(event);
        }
    }

    /** Checks or unchecks a node of a tree view, with its subtree. */
    public void treeCheck(String treeKey, String nodeId, boolean checked) {
        TreeView tree = getControl(treeKey);
        tree.setChecked(nodeId, checked);
        TreeNodeCheckEvent event = new TreeNodeCheckEvent(tree);
        for (TreeNodeCheckListener listener : new ArrayList<>(tree.getCheckListeners())) {
            listener.treeNodeCheck(event);
        }
    }

    /** Opens the pick list (F7) of a basedata field; gives the event with the filters the plug-ins added. */
    public BeforeF7SelectEvent beforeF7(String fieldKey) {
        BasedataEdit edit = getControl(fieldKey);
        ListShowParameter pickList = new ListShowParameter();
        String type = metadata.typeOf(fieldKey);
        pickList.setBillFormId(type == null ? null : type.substring(type.indexOf(':') + 1));
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, new FieldProperty(fieldKey), pickList);
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        return event;
    }

    /** Picks the record with that id in a basedata field's pick list (F7): sets the field, then tells the listeners. */
    public void afterF7(String fieldKey, Object pk) {
        BasedataEdit edit = getControl(fieldKey);
        model.setValue(fieldKey, pk);
        AfterF7SelectEvent event = new AfterF7SelectEvent(edit, new ListSelectedRow(pk), null);
        for (AfterF7SelectListener listener : new ArrayList<>(edit.getAfterF7SelectListeners())) {
            listener.afterF7Select(event);
        }
    }

    /** Edits a header field, or an entry field on its entry's current row. */
    public void edit(String fieldKey, Object value) {
        model.setValue(fieldKey, value);
    }

    /** Edits an entry field on that row, which becomes current. */
    public void edit(String fieldKey, Object value, int row) {
        model.setEntryCurrentRowIndex(metadata.entryOf(fieldKey), row);
        model.setValue(fieldKey, value, row);
    }

    /**
     * Runs an operation as its button does: beforeDoOperation, the work of its type (save/submit
     * store the data; enable runs the operation plug-ins' validators, then enables and saves each
     * record without errors; deleteentry removes the entry's selected rows; refresh on a list lists
     * the records again; other keys do nothing), afterDoOperation. A list acts on its selected rows.
     * Gives the validators' error messages, also shown as error notifications.
     */
    public List<String> operation(String key) {
        FormOperate operate = new FormOperate(key);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (AbstractFormPlugin plugin : plugins()) {
            plugin.beforeDoOperation(before);
        }
        List<String> errors = new ArrayList<>();
        String type = metadata.operationType(key);
        if (("save".equals(type) || "submit".equals(type)) && !list) {
            DataStore.put(metadata.getFormId(), model.getDataEntity(true));
            model.setDataChanged(false);
        } else if ("enable".equals(type)) {
            errors = enable(key);
        } else if ("deleteentry".equals(type)) {
            String entry = metadata.operationEntry(key);
            EntryGrid grid = getControl(entry);
            DynamicObjectCollection rows = model.getEntryEntity(entry);
            int[] selected = grid.getSelectedRows().clone();
            Arrays.sort(selected);
            for (int i = selected.length - 1; i >= 0; i--) {
                rows.remove(selected[i]);
            }
            grid.setSelectedRows();
        } else if (list && "refresh".equalsIgnoreCase(key)) {
            refreshList();
        }
        for (String error : errors) {
            showErrorNotification(error);
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate);
        for (AbstractFormPlugin plugin : plugins()) {
            plugin.afterDoOperation(after);
        }
        return errors;
    }

    private List<String> enable(String key) {
        List<DynamicObject> records = new ArrayList<>();
        if (list) {
            for (ListSelectedRow row : ((BillList) getControl("billlistap")).getSelectedRows()) {
                records.add(BusinessDataServiceHelper.loadSingle(row.getPrimaryKeyValue(), metadata.getFormId()));
            }
        } else {
            records.add(model.getDataEntity(true));
        }
        ExtendedDataEntity[] entities = new ExtendedDataEntity[records.size()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = new ExtendedDataEntity(records.get(i));
        }
        AddValidatorsEventArgs args = new AddValidatorsEventArgs();
        for (String className : metadata.operationPlugins(key)) {
            FormHost.<AbstractOperationServicePlugIn>newInstance(className).onAddValidators(args);
        }
        List<String> errors = new ArrayList<>();
        List<ExtendedDataEntity> failed = new ArrayList<>();
        for (AbstractValidator validator : args.getValidators()) {
            validator.setDataEntities(entities);
            validator.validate();
            for (Map.Entry<ExtendedDataEntity, List<String>> e : validator.getErrors().entrySet()) {
                failed.add(e.getKey());
                errors.addAll(e.getValue());
            }
        }
        for (ExtendedDataEntity entity : entities) {
            if (!failed.contains(entity)) {
                DynamicObject record = entity.getDataEntity();
                record.set("enable", HostModel.convert(metadata.typeOf("enable"), "1"));
                DataStore.put(metadata.getFormId(), record);
            }
        }
        return errors;
    }

    private List<AbstractFormPlugin> plugins() {
        return new ArrayList<>(plugins);
    }

    // ---- what the user sees ----

    /** The plug-ins, in order. */
    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    /** The page cache. */
    public IPageCache getPageCache() {
        return pageCache;
    }

    /** Whether the control with that key shows (true unless hidden). */
    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(visible.get(Metadata.lower(key)));
    }

    /** Whether the control with that key is enabled (true unless locked). */
    public boolean isEnabled(String key) {
        return !Boolean.FALSE.equals(enabled.get(Metadata.lower(key)));
    }

    /** The messages of all notifications shown, in order. */
    public List<String> getNotifications() {
        List<String> messages = new ArrayList<>();
        for (String[] n : notifications) {
            messages.add(n[1]);
        }
        return messages;
    }

    /** The messages of the notifications of one kind ("tip", "error" or "success"), in order. */
    public List<String> getNotifications(String kind) {
        List<String> messages = new ArrayList<>();
        for (String[] n : notifications) {
            if (n[0].equals(kind)) {
                messages.add(n[1]);
            }
        }
        return messages;
    }

    /** The parameters of the forms this form showed, in order. */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The views of the forms this form showed, in order (a refused one is there, not opened). */
    public List<HostView> getShownViews() {
        return shownViews;
    }

    /** The view of the form this form showed last. */
    public HostView lastShown() {
        return shownViews.get(shownViews.size() - 1);
    }

    /** The URLs offered for download, in order. */
    public List<String> getDownloads() {
        return downloads;
    }

    /** The URLs opened, in order. */
    public List<String> getOpenedUrls() {
        return openedUrls;
    }

    /** The metadata sent for a control, or null. */
    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(Metadata.lower(key));
    }

    /** The control metadata the plug-ins added while the form opened. */
    public List<Map<String, Object>> getCustomControlMetas() {
        return customControlMetas;
    }

    /** The control methods called on the client, each {key, method name, parameters}. */
    public List<Object[]> getClientCalls() {
        return clientProxy.getCalls();
    }

    /** The filter columns of a list, with their defaults. */
    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    /** The data the form gives back. */
    public Object getReturnData() {
        return returnData;
    }

    /** Whether the form opened (false when refused). */
    public boolean isOpened() {
        return opened;
    }

    /** The message of a refused opening, or null. */
    public String getCancelMessage() {
        return cancelMessage;
    }

    /** Whether the form was closed. */
    public boolean isClosed() {
        return closed;
    }

    /** Text values kept for one open form. */
    private static class PageCache implements IPageCache {

        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void remove(String key) {
            values.remove(key);
        }
    }
}
