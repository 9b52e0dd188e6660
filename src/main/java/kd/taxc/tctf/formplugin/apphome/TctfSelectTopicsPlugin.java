/*
 * Fills a topic page with images that each open the tctf_tax_article list, limited to the articles
 * tagged with one featured topic. On new data, initData first gives each id in
 * selectedTopicsTagsList an empty article list. It then calls getTagIdToArticleIdsMap, which loads
 * every status C article with its tags and collects, for each enabled topic tag whose showtypies
 * matches jxzl, the ids of the articles that carry it. initImage points imageap1 to imageap5 at
 * fixed image paths. click reads the number after imageap, picks that topic and filters the list
 * by its stored ids, so it depends on initData having run in the same instance.
 */
package kd.taxc.tctf.formplugin.apphome;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class TctfSelectTopicsPlugin extends AbstractFormPlugin {

    //精选专题的tag数据
    private static final List<Long> selectedTopicsTagsList = new ArrayList<>(12);

    /**
     * Maps topic tag id to article ids. It is held per instance and filled by initData.
     */
    private Map<Long, List<Long>> tagIdToArticleIdsMap = new HashMap<>(64);

    private static final String IMAGEAP = "imageap";

    /**
     * registerListener loops up to COUNT, so COUNT must match the four topic ids; imageap5 lies
     * beyond it and gets no click listener.
     */
    private static int COUNT = 4;

    static {
        selectedTopicsTagsList.add(2003776954574157834L);
        selectedTopicsTagsList.add(2003776954574281739L);
        selectedTopicsTagsList.add(2003776954574157837L);
        selectedTopicsTagsList.add(2069041582652280832L);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // imageapN opens entry N-1 of selectedTopicsTagsList, so the order in the static block
        // decides which image shows which topic.
        for (int i = 1; i <= COUNT; i++) {
            String imageKey = IMAGEAP + i;
            this.addClickListeners(imageKey);
        }
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //初始化数据
        this.initData();

        this.initImage();
    }

    private void initImage() {
        for( int i = 1; i<=COUNT; i++){
            updateImageControlImageUrl(IMAGEAP + i, "/kingdee/taxc/images/pc/tctfselectedtopics/selectedtopics_" + i + ".jpg");
        }
        // imageap5 uses a png and, since it is not registered for clicks, only displays.
        updateImageControlImageUrl( "imageap5", "/kingdee/taxc/images/pc/tctfselectedtopics/selectedtopics_5.png");
    }

    private void updateImageControlImageUrl(String imageControlKey, String imageUrl) {
        Map<String,Object> imageUrlMap= new HashMap<>(1);
        // The image path is sent as control metadata under imageKey for the given control key.
        imageUrlMap.put("imageKey" , imageUrl);
        this.getView().updateControlMetadata( imageControlKey, imageUrlMap);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (evt.getSource() instanceof Image) {
            Image image = (Image) evt.getSource();
            String key = image.getKey();
            if (key.startsWith(IMAGEAP)) {
                // Splitting imageap3 on the prefix gives an empty string and 3, so image 3 opens
                // the topic at list index 2.
                String[] split = key.split(IMAGEAP);
                int index = Integer.parseInt(split[1]);
                ListShowParameter param = new ListShowParameter();
                param.setBillFormId("tctf_tax_article");
                param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // A topic dropped by the tag query keeps the empty list placed by initData, so the
                // filter then gets an empty id list.
                List<Long> idList = tagIdToArticleIdsMap.get(selectedTopicsTagsList.get(index -1));
                param.getListFilterParameter().setFilter(new QFilter("id", "in" , idList));
                this.getView().showForm(param);
            }
        }
    }

    public void initData() {
        // Every configured topic gets an empty list first, so click finds a list even for topics
        // that the tag query leaves out.
        for (Long selectedTopicId : selectedTopicsTagsList) {
            List<Long> articleIds = new ArrayList<>(12);
            tagIdToArticleIdsMap.put(selectedTopicId, articleIds);
        }

        // Only topics that are enabled and whose showtypies matches jxzl through ftlike are kept.
        DynamicObjectCollection topicTags = QueryServiceHelper.query(this.getClass().getName(), "tpo_tree_tag", "id,number,name,parent", new QFilter[]{new QFilter("id", "in", selectedTopicsTagsList), new QFilter("enable", "=", "1"), new QFilter("showtypies", "ftlike","jxzl")}, null);
        List<Long> idList = topicTags.stream().map( item -> item.getLong("id")).collect(Collectors.toList());

        Map<Long, List<Long>> tagIdToIdsListMap = this.getTagIdToArticleIdsMap(idList);

        for (Map.Entry<Long, List<Long>> entry : tagIdToIdsListMap.entrySet()) {
            // The queried ids come from selectedTopicsTagsList, so every key here already exists
            // and its list is replaced.
            if(tagIdToArticleIdsMap.containsKey(entry.getKey())){
                tagIdToArticleIdsMap.put(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Loads every status C article with its tags in one call, then checks each topic key for each
     * article. An article tagged A and X, with topics A and B, is added under A only; an article
     * tagged with two topics is added under both.
     */
    public Map<Long, List<Long>> getTagIdToArticleIdsMap(List<Long> idList){
        Map<Long, List<Long>> tagIdToIdsListMap = new HashMap<>(64);

        for (Long value : idList) {
            List<Long> ids = new ArrayList<>(12);
            tagIdToIdsListMap.put(value, ids);
        }

        DynamicObject[] articles = BusinessDataServiceHelper.load("tctf_tax_article", "id,tags", new QFilter[]{new QFilter("status" , "=", "C")});
        for (DynamicObject dyo : articles) {
            DynamicObjectCollection tags = dyo.getDynamicObjectCollection("tags");
            // fbasedataid.id is the id of the tag that each row of the multi-value tags field
            // points to.
            List<Long> tagIds = tags.stream().map( item -> item.getLong("fbasedataid.id")).collect(Collectors.toList());
            //判断是否包含key为这些值的value
            for (Map.Entry<Long, List<Long>> entry : tagIdToIdsListMap.entrySet()) {
                if(tagIds.contains(entry.getKey())){
                    entry.getValue().add(dyo.getLong("id"));
                }
            }
        }

        return tagIdToIdsListMap;
    }

}
