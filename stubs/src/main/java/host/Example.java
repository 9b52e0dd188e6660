/* Part of the stand-in host: the example start. It does the host's part and no more: loads the sample data, signs a user in, opens the app's forms and delivers a user's events. */
package host;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import host.yzf.YzfServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.container.TabPage;

/**
 * Run with no argument for the local (kd) channel, or with "yzf" for the yzf channel served by the
 * yzf replacement on loopback. Prints what a user would see.
 */
public final class Example {

    private static final String[] TABS = {"swfg_tab", "cjfg_tab", "zcjd_tab", "rdwd_tab", "jtzs_tab"};

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        boolean yzf = args.length > 0 && "yzf".equalsIgnoreCase(args[0]);
        System.setProperty("tctf.attachment.dir", resourceFile("/sample/attachments").getPath());
        try (InputStream in = Example.class.getResourceAsStream("/sample/data.json")) {
            DataStore.loadJson(in);
        }
        YzfServer server = null;
        if (yzf) {
            server = new YzfServer(0);
            System.setProperty("tctf.yzf.url", server.start(resourceFile("/sample/yzf-policies.json"), "demo-key", "demo-secret"));
            DynamicObject config = DataStore.rows("tctf_channel_config").get(0);
            config.set("channeltype", "yzf");
            config.set("appkey", "demo-key");
            config.set("md5appsecret", "demo-secret");
        }
        SignIn.signIn(10L, 100L);
        String keyword = args.length > 1 ? args[1] : yzf ? "税" : "增值税";
        try {
            run(keyword);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static void run(String keyword) {
        HostView card = FormHost.open("tctf_home_search");
        System.out.println("tctf_home_search: " + (card.isOpened() ? "opened" : "refused: " + card.getCancelMessage()));

        Map<String, Object> params = new HashMap<>();
        params.put("searchKey", keyword);
        HostView search = FormHost.open("tctf_article_searchpage", params);
        System.out.println("tctf_article_searchpage, searching \"" + keyword + "\":");
        for (String tab : TABS) {
            TabPage page = search.getControl(tab);
            String title = page.getText() == null ? tab : page.getText().toString();
            System.out.println("  tab " + title + (search.isVisible(tab) ? "" : " (hidden)"));
        }
        HostView list = search.lastShown();
        DynamicObjectCollection rows = list.getModel().getEntryEntity("entryentity");
        System.out.println("list " + list.getFormShowParameter().getFormId() + " in the tab, " + rows.size() + " rows:");
        for (DynamicObject row : rows) {
            System.out.println("  " + row.getString("title") + " | " + row.getString("documentnumber") + " | "
                    + row.getString("publicationtime"));
        }
        if (rows.isEmpty()) {
            return;
        }
        list.entryHyperlink("entryentity", "title", 0);
        HostView article = list.lastShown();
        System.out.println("tctf_article_view: " + article.getModel().getValue("texttitle"));
        StringBuilder tags = new StringBuilder();
        for (int i = 1; i <= 18; i++) {
            if (article.isVisible("knowledgelable" + i)) {
                tags.append(tags.length() == 0 ? "" : ", ").append(article.getModel().getValue("knowledgelable" + i));
            }
        }
        System.out.println("  tags: " + tags);
    }

    private static File resourceFile(String name) throws URISyntaxException {
        return new File(Example.class.getResource(name).toURI());
    }
}
