/* Part of the stand-in host: the form runner, which opens forms and lists with their plug-ins. */
package host;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.taxc.bdtaxr.formplugin.license.LicenseTaxcV4FromPlugin;

/**
 * Opens forms as the host does: the plug-ins of the form's metadata (a list: its bill form's list
 * plug-ins), preOpenForm (a cancel stops the opening and shows its message on the opener; a bill
 * whose record is not stored is refused so), registerListener, loadCustomControlMetas,
 * the data (a bill by pk, else new data and afterCreateNewData inside the model's init), a list's
 * filterContainerInit and rows, beforeBindData, afterBindData. Each opened form gets a page id.
 */
public final class FormHost {

    /** The message of a refused opening of a bill whose record is not stored. */
    public static final String GONE = "数据不存在或已被删除。";

    private static final Map<String, HostView> VIEWS = new HashMap<>();

    private static long lastPage;

    private FormHost() {
    }

    /** Opens the form of that show parameter (a ListShowParameter opens a list). */
    public static HostView open(FormShowParameter parameter) {
        return open(parameter, null, null, false);
    }

    /** Opens a form by id. */
    public static HostView open(String formId) {
        return open(formId, new HashMap<String, Object>());
    }

    /** Opens a form by id with custom parameters. */
    public static HostView open(String formId, Map<String, Object> customParams) {
        return open(parameter(formId, customParams));
    }

    /** Opens a bill form with the stored record of that id as its data. */
    public static HostView openBill(String formId, Object pk) {
        FormShowParameter parameter = parameter(formId, null);
        parameter.setPkId(pk);
        return open(parameter);
    }

    /** Opens the list of a bill form's records. */
    public static HostView openList(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return open(parameter);
    }

    /**
     * Opens a form behind its licence check: with the form's other plug-ins only. The check itself
     * is not run, so it neither passes nor refuses.
     */
    public static HostView openWithoutLicence(String formId) {
        return openWithoutLicence(parameter(formId, null));
    }

    /** Opens a form by show parameter behind its licence check: with the form's other plug-ins only. */
    public static HostView openWithoutLicence(FormShowParameter parameter) {
        return open(parameter, null, null, true);
    }

    /** The open form with that page id, or null. */
    public static HostView view(String pageId) {
        synchronized (VIEWS) {
            return VIEWS.get(pageId);
        }
    }

    /** Forgets every open form. */
    public static void reset() {
        synchronized (VIEWS) {
            VIEWS.clear();
        }
    }

    private static FormShowParameter parameter(String formId, Map<String, Object> customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(customParams);
        return parameter;
    }

    static HostView open(FormShowParameter parameter, HostView parent, HostView opener, boolean skipLicence) {
        synchronized (VIEWS) {
            if (parameter.getPageId() == null) {
                parameter.setPageId("page" + (++lastPage));
            }
        }
        HostView view = new HostView(parameter, parent);
        Metadata metadata = view.getMetadata();
        List<String> classes = view.isList() ? metadata.getListPlugins() : metadata.getPlugins();
        for (String className : classes) {
            AbstractFormPlugin plugin = newInstance(className);
            if (!(skipLicence && plugin instanceof LicenseTaxcV4FromPlugin)) {
                view.addPlugin(plugin);
            }
        }
        List<AbstractFormPlugin> plugins = view.getPlugins();
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        if (parameter.getPkId() != null && DataStore.find(parameter.getPkId()) == null) {
            preOpen.setCancel(true);
            preOpen.setCancelMessage(GONE);
        }
        for (int i = 0; i <= plugins.size(); i++) {
            if (preOpen.isCancel()) {
                view.refuse(preOpen.getCancelMessage());
                if (opener != null) {
                    opener.showErrorNotification(preOpen.getCancelMessage());
                }
                return view;
            }
            if (i < plugins.size()) {
                plugins.get(i).preOpenForm(preOpen);
            }
        }
        synchronized (VIEWS) {
            VIEWS.put(parameter.getPageId(), view);
        }
        EventObject event = new EventObject(view);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.registerListener(event);
        }
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs();
        for (AbstractFormPlugin plugin : plugins) {
            plugin.loadCustomControlMetas(metas);
        }
        view.addCustomControlMetas(metas.getItems());
        HostModel model = view.getModel();
        if (parameter.getPkId() != null) {
            model.load(parameter.getPkId());
        } else {
            model.createNewData();
            model.beginInit();
            for (AbstractFormPlugin plugin : plugins) {
                plugin.afterCreateNewData(event);
            }
            model.endInit();
        }
        if (view.isList()) {
            for (String field : metadata.getFilterColumns()) {
                view.filterColumnList().add(new FilterColumn(field));
            }
            FilterContainerInitArgs args = new FilterContainerInitArgs(
                    new FilterContainerInitEvent(view.filterColumnList()));
            for (AbstractFormPlugin plugin : plugins) {
                if (plugin instanceof AbstractListPlugin) {
                    ((AbstractListPlugin) plugin).filterContainerInit(args);
                }
            }
            view.refreshList();
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.beforeBindData(event);
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterBindData(event);
        }
        view.markOpened();
        return view;
    }

    @SuppressWarnings("unchecked")
    static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + className, e);
        }
    }
}
