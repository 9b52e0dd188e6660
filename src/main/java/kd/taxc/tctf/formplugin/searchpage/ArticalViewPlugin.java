/*
 * Fills a read-only article detail form from a DetailDTO looked up by the "id" custom parameter,
 * and lets the user download the article's attachments. afterCreateNewData hides all tag labels,
 * writes the header fields, passes the content HTML through extractLinkTexts before showing it,
 * shows the non-empty tags, and picks either the attachment panel or the fileentryentity grid
 * depending on the channel. A hyperlink click in that grid reaches hyperLinkClick only because
 * registerListener attached this plugin. hyperLinkClick asks the service for a file URL and hands
 * it to downloadSingleAttachment, which streams the file into the temp file cache and triggers a
 * browser download.
 */
package kd.taxc.tctf.formplugin.searchpage;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.fileservice.utils.ExceptionUtil;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.tctf.business.datasource.dto.DetailDTO;
import kd.taxc.tctf.business.datasource.impl.ArticeDataFactroy;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticalViewPlugin extends AbstractFormPlugin implements HyperLinkClickListener {
    private static final String ID="id";
    private static final String KNOWLEDGELABLE = "knowledgelable";
    private static final String TEXTTITLE="texttitle";
    private static final String ISSUEDNUM="issuednum";
    private static final String EFFECTTYPE="effecttype";

    private static final String EFFECTDATE="effectdate";
    private static final String TEXT="text";
    /**
     * Number of label fields, named knowledgelable1 to knowledgelable18; both loops build these
     * 1-based names from it.
     */
    private static final int COUNT=18;


    private static final Log logger = LogFactory.getLog(ArticalViewPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        EntryGrid entryGrid = getControl("fileentryentity");
        // Without this registration, clicks on grid cells never reach hyperLinkClick.
        entryGrid.addHyperClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {

        //先隐藏每个标签，根据返回情况展示标签
        for (int i = 1; i <= COUNT; i++) {
            String name= KNOWLEDGELABLE+i;
            this.getView().setVisible(false,name);
        }

        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        if (!ObjectUtils.isEmpty(customParams)) {
            Object id = customParams.get(ID);

            if (!ObjectUtils.isEmpty(id)) {
                // parseLong throws NumberFormatException for a non-numeric id. The Long is kept
                // for the attachment panel lookup, while the detail query takes it back as a
                // string.
                Long knowledgeId = Long.parseLong(id.toString());
                DetailDTO detailDTO = ArticeDataFactroy.buildService().queryDetailDTO(String.valueOf(knowledgeId));
                logger.info("查询文章详情数据是否为空{}",detailDTO!=null);
                // With no detail, the form stays empty and every tag label stays hidden by the
                // loop above.
                if(detailDTO==null){
                    return;
                }
                String title = detailDTO.getTitle();
                String documentNumber = detailDTO.getDocumentNumber();
                String effectType = detailDTO.getEffective();
                String effectDate = detailDTO.getPeriodStartDate();
                String startDate = detailDTO.getPublicationTime();
                //发文机构
                String organ = detailDTO.getDocumentIssuingAgency();
                String text = detailDTO.getContent();
                this.getModel().setValue(TEXTTITLE, title);
                this.getModel().setValue(ISSUEDNUM,documentNumber);
                this.getModel().setValue(EFFECTTYPE,effectType);
                this.getModel().setValue("organ",organ);
                RichTextEditor edit=this.getView().getControl(TEXT);
                // defaultString turns null content into "", which Jsoup parses to an empty body,
                // so the editor gets an empty string.
                String newHtml = extractLinkTexts(StringUtils.defaultString(text));
                edit.setText(newHtml);
                this.getModel().setValue(EFFECTDATE,effectDate);
                this.getModel().setValue("startdate",startDate);
                String area = detailDTO.getArea();
                String tax = detailDTO.getTax();
                String industry = detailDTO.getIndustry();
                String effective = detailDTO.getEffective();
                List<String> tags = new ArrayList<>();
                // Tag order is tax, area, industry, effective, then the DTO's own tags; effective
                // is also shown in the effecttype field.
                List<String> tagsFromNoKd = Arrays.asList(tax, area, industry, effective);
                tags.addAll(tagsFromNoKd);
                tags.addAll(detailDTO.getTags());
                // Drops null and "" entries, so the labels fill without gaps. For example, tax
                // "VAT", area null, industry "", effective "Valid" and tags ["A"] give
                // ["VAT","Valid","A"] in labels 1 to 3.
                tags = tags.stream().filter(StringUtils::isNotEmpty).collect(Collectors.toList());
                // At most COUNT (18) tags get a label, one each.
                for (int i = 0; i < tags.size()&& i<COUNT; i++) {
                    String name= KNOWLEDGELABLE+(i+1);
                    String tagValue = tags.get(i);
                    if(!StringUtils.isEmpty(tagValue) ) {
                        this.getModel().setValue(name, tagValue);
                        this.getView().setVisible(true, name);
                    }
                }



                // The comparison ignores case, so "KD" also selects the panel; exactly one of the
                // grid and the panel is visible.
                String channelNumber = ArticeDataFactroy.queryChannelNumber();
                // kd渠道显示附件面板，其他渠道以entryGrid形式展示
                getView().setVisible(!"kd".equalsIgnoreCase(channelNumber), "fileentryentity");
                getView().setVisible("kd".equalsIgnoreCase(channelNumber), "attachmentpanelap");
                if ("kd".equalsIgnoreCase(channelNumber)) {
                    AttachmentPanel attachmentPanel = getControl("attachmentpanelap");
                    attachmentPanel.bindData(AttachmentServiceHelper.getAttachments("tctf_tax_article", knowledgeId, "attachmentpanelap"));
                }
                // Grid rows are filled whenever attachmentInfo is non-empty, even on the "kd"
                // channel where the grid is hidden.
                String attachmentInfo = detailDTO.getAttachmentInfo();
                logger.info("存在附件{}", attachmentInfo);
                if (StringUtils.isNotEmpty(attachmentInfo)) {
                    // attachmentInfo is a JSON array of objects. Each element gives one row, and a
                    // missing "filename" or "key" becomes "".
                    List<Map> maps = JsonUtil.fromJsonList(attachmentInfo, Map.class);

                    if (CollectionUtils.isNotEmpty(maps)) {
                        for (Map map : maps) {
                            int row = this.getModel().createNewEntryRow("fileentryentity");
                            this.getModel().setValue("attachmentname", map.getOrDefault("filename", ""), row);
                            getModel().setValue("attachmentkey", map.getOrDefault("key", ""),row);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces every anchor with a span holding the same inner HTML, so link text stays but the
     * href and clickability go. For example, <p>See <a href="x">law</a></p> becomes <p>See
     * <span>law</span></p>. Only the body's inner HTML is returned, without the html/head wrapper
     * Jsoup adds while parsing.
     */
    public  static String extractLinkTexts(String html) {

        Document doc = Jsoup.parse(html);
        Elements links = doc.select("a");
        for (Element link : links) {
            // 移除a标签，将文本内容留下来

            Element span = doc.createElement("span");
            span.html(link.html());
            // Replacing inside the loop does not disturb iteration, because select returned its
            // own list of matches.
            link.replaceWith(span);
        }

        return doc.body().html();
    }
        @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        // Only clicks from the attachment grid are handled; any other control key is ignored.
        String key = ((Control)evt.getSource()).getKey();
        if("fileentryentity".equalsIgnoreCase(key)){
            EntryGrid itemsEntity=this.getControl(key);
            // The values are read without a row index, so they come from the model's current entry
            // row.
            String attachmentkey = String.valueOf(itemsEntity.getModel().getValue("attachmentkey"));
            String attachmentname = String.valueOf(itemsEntity.getModel().getValue("attachmentname"));
            // The service receives the stored key and the display name; a null or empty URL means
            // nothing is downloaded.
            Map<String,String> req=new HashMap<>(8);
            req.put("key",attachmentkey);
            req.put("fileName",attachmentname);
            String fileUrl = ArticeDataFactroy.buildService().queryFileUrl(req);
            if(StringUtils.isNotEmpty(fileUrl)) {

                downloadSingleAttachment(fileUrl,attachmentname);
            }

        }


    }

        /**
         * Fetches fileUrl with a default GET and, only on HTTP 200, copies the body into the temp
         * file cache under fileName. Every failure is only logged, so the user gets no message.
         */
        public void downloadSingleAttachment(String fileUrl, String fileName ) {
            try {
                URL url = new URL(fileUrl);

                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    try (BufferedInputStream fis = new BufferedInputStream(httpConn.getInputStream())) {
                        // 2 * 60 * 60 = 7200 seconds, so the cached file and the URL handed to the
                        // browser last two hours.
                        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                        // 保存到临时文件缓存，有效时间以秒为单位
                        String tempUrl = tempFileCache.saveAsFullUrl(fileName, fis, 2 * 60 * 60);
                        // 通过控件返回下载信息，前端直接进行下载
                        getView().download(tempUrl);
                        logger.info("文件下载完成");
                    } catch (Exception e) {
                        logger.error("文件下载出现异常：" + ExceptionUtil.toString(e));
                        return;
                    }
                } else {
                    // Any non-200 status, redirects included, is only logged and no download
                    // starts.
                    logger.info("服务器返回错误代码" + responseCode);
                }
                // Reached after a successful download or a non-200 response.
                httpConn.disconnect();
            } catch (Exception e) {
                logger.error("文件下载出现异常：" + ExceptionUtil.toString(e));
            }

        }

}
