/*
 * Tests the enable operation of tctf_channel_config. operation returns the error messages, and an
 * empty list means the operation succeeded. config stores a new disabled kd config and returns the
 * id it was given. The @BeforeEach clear empties the store so that each test sees only the configs
 * it creates.
 */
package kd.taxc.tctf.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import host.FormHost;
import host.HostView;
import kd.bos.dataentity.entity.DynamicObject;

/** Job 2: the enable operation of tctf_channel_config. */
class TctfChannelCfgEnableOpTest {

    private static long config() {
        DynamicObject cfg = new DynamicObject("tctf_channel_config");
        cfg.set("channeltype", "kd");
        cfg.set("enable", "0");
        DataStore.put("tctf_channel_config", cfg);
        // The id is read after put, because put sets a newly assigned id on the record that was
        // passed in.
        return cfg.getLong("id");
    }

    private static String enable(long id) {
        return DataStore.find(id).getString("enable");
    }

    @BeforeEach
    void clear() {
        DataStore.clear();
    }

    @Test
    void enablesALoneConfigAgainAndRefusesASecond() {
        long a = config();
        long b = config();
        HostView first = FormHost.openBill("tctf_channel_config", a);
        assertEquals(Collections.emptyList(), first.operation("enable"));
        assertEquals("1", enable(a));
        // Enabling a config that is already enabled, and the only enabled one, succeeds again.
        assertEquals(Collections.emptyList(), first.operation("enable"));
        HostView second = FormHost.openBill("tctf_channel_config", b);
        // b is refused because a is now enabled, and b's enable stays "0".
        assertEquals(Arrays.asList("已存在启用的配置。"), second.operation("enable"));
        assertEquals("0", enable(b));
    }

    @Test
    void refusesEachOfTwoEnabledAtOnce() {
        long a = config();
        long b = config();
        HostView list = FormHost.openList("tctf_channel_config");
        list.selectListRows(a, b);
        // Enabling two configs in one operation refuses each row with its own message, and neither
        // is enabled.
        assertEquals(Arrays.asList("只能启用一条配置。", "只能启用一条配置。"), list.operation("enable"));
        assertEquals("0", enable(a));
        assertEquals("0", enable(b));
    }
}
