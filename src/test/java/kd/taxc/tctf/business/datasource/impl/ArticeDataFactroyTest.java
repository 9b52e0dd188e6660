/*
 * Checks how the factory chooses the article data service from stored channel configs. Only rows
 * that are enabled and have status C count, and among those the newest modifytime wins. A winning
 * row with an unknown channel type still falls back to the default service, though its type is
 * reported.
 */
package kd.taxc.tctf.business.datasource.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tctf.business.datasource.impl.kd.KdArticleDataServiceImpl;
import kd.taxc.tctf.business.datasource.impl.yzf.YzfArtcleDataServiceImpl;

/** Job 1: the newest enabled approved channel config picks the data service. */
class ArticeDataFactroyTest {

    /**
     * enable is an Object so both "1"/"0" strings and booleans can be stored, checking that either
     * form is read as enabled.
     */
    private static void config(String type, Object enable, String status, String modified) {
        DynamicObject cfg = new DynamicObject("tctf_channel_config");
        cfg.set("channeltype", type);
        cfg.set("enable", enable);
        cfg.set("status", status);
        cfg.set("modifytime", Timestamp.valueOf(modified + " 00:00:00"));
        SaveServiceHelper.save(new DynamicObject[]{cfg});
    }

    private static String channel() {
        // Joins the service class name and the channel number so one assertion checks both.
        return ArticeDataFactroy.buildService().getClass().getSimpleName() + " " + ArticeDataFactroy.queryChannelNumber();
    }

    @Test
    void newestEnabledApprovedConfigDecides() {
        DataStore.clear();
        // With an empty store there is no config, which gives the default service and an empty
        // channel number.
        assertEquals(DefaultArticleDataServiceImpl.class.getSimpleName() + " ", channel());
        config("yzf", "1", "C", "2024-01-01");
        config("KD", true, "C", "2024-03-01");
        // Newer than the KD row but disabled with "0", so it must be ignored.
        config("yzf", "0", "C", "2024-05-01");
        // The newest row of all, but its status is A, so KD from 2024-03-01 still wins.
        config("yzf", true, "A", "2024-06-01");
        assertEquals(KdArticleDataServiceImpl.class.getSimpleName() + " KD", channel());
        // Enabled, approved and newer than KD, so yzf takes over even though two rows with later
        // dates exist.
        config("yzf", "1", "C", "2024-04-01");
        assertEquals(YzfArtcleDataServiceImpl.class.getSimpleName() + " yzf", channel());
        config("other", true, "C", "2024-04-02");
        assertEquals(DefaultArticleDataServiceImpl.class.getSimpleName() + " other", channel());
    }
}
