/*
 * Checks which org the file management form sets on open for a signed-in user and org. It keeps
 * the signed-in org when it qualifies, falls back to another of the user's qualifying orgs, and
 * otherwise leaves the org empty.
 */
package kd.taxc.tctf.formplugin.filemanagement;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import host.DataStore;
import host.FormHost;
import host.SignIn;
import kd.bos.dataentity.entity.DynamicObject;

class FileManagementFormPluginTest {

    /**
     * Signs in, opens the form and returns the org field's id, or null when the form leaves it
     * empty.
     */
    private static Object org(long userId, long orgId) {
        SignIn.signIn(userId, orgId);
        DynamicObject org = (DynamicObject) FormHost.open("tctf_filemanagement").getModel().getValue("org");
        return org == null ? null : org.getLong("id");
    }

    @Test
    void orgIsTheSignedInOrFirstTaxpayerOrgOfTheUser() {
        // Clears the store so rows left by other tests cannot qualify.
        DataStore.clear();
        // 12 is no taxpayer, 14 of another system, 15 not the user's.
        DataStore.loadJson(new ByteArrayInputStream(("{\"bos_org\": ["
                + "{\"id\": 11, \"istaxpayer\": true, \"taxationsys\": 1}, {\"id\": 12, \"taxationsys\": 1},"
                + "{\"id\": 13, \"istaxpayer\": true, \"taxationsys\": 1}, {\"id\": 14, \"istaxpayer\": true, \"taxationsys\": 2},"
                + "{\"id\": 15, \"istaxpayer\": true, \"taxationsys\": 1}],"
                + "\"bos_user\": [{\"id\": 1, \"entryentity\": [{\"dpt\": 13}, {\"dpt\": 12}, {\"dpt\": 14}, {\"dpt\": 11}]},"
                + "{\"id\": 2, \"entryentity\": [{\"dpt\": 12}]}]}").getBytes(StandardCharsets.UTF_8)));
        assertEquals(13L, org(1, 13));
        // Org 11 is chosen over 13 even though 13 comes first in user 1's entry rows.
        assertEquals(11L, org(1, 12));
        assertEquals(11L, org(1, 15));
        // User 2's only org, 12, is not a taxpayer, so no org is set.
        assertNull(org(2, 12));
    }
}
