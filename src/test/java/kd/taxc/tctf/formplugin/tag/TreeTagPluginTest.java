/*
 * Opens tpo_tree_tag bills to check two things: a child tag's showtypies is taken from its parent
 * and locked, and a system tag is locked against editing while its own showtypies stays editable.
 */
package kd.taxc.tctf.formplugin.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import host.TestData;

/** Job 25: editing a tag. */
class TreeTagPluginTest {

    @Test
    void showtypiesFollowsTheParentAndASystemTagIsReadOnly() {
        // Tag 1 is a parent with showtypies '1,2'. Tag 2 is a system tag with no showtypies. Tag 3
        // (own value '3') is a child of 1, and tag 4 (own value '4') is a child of 2.
        TestData.load("{tpo_tree_tag: [{id: 1, showtypies: '1,2'}, {id: 2, issystem: true},"
                + " {id: 3, parent: 1, showtypies: '3'}, {id: 4, parent: 2, showtypies: '4'}]}");
        HostView tag = FormHost.openBill("tpo_tree_tag", 3L);
        // Opening tag 3 shows its parent's '1,2' in place of its own '3' and disables the field,
        // yet the model is not marked as changed.
        assertEquals("1,2", tag.getModel().getValue("showtypies"));
        assertFalse(tag.isEnabled("showtypies"));
        assertFalse(tag.getModel().isDataChanged());
        assertTrue(tag.isEnabled("number") && tag.isVisible("btn_save"));
        // Moving tag 3 under tag 2, which has no showtypies, clears the field to "".
        tag.edit("parent", 2L);
        assertEquals("", tag.getModel().getValue("showtypies"));

        // Under a parent with no showtypies, tag 4 keeps its own '4', but the field is still
        // disabled.
        HostView underBare = FormHost.openBill("tpo_tree_tag", 4L);
        assertEquals("4", underBare.getModel().getValue("showtypies"));
        assertFalse(underBare.isEnabled("showtypies"));

        // On the system tag itself showtypies stays enabled, while number is disabled and btn_save
        // is both disabled and hidden.
        HostView system = FormHost.openBill("tpo_tree_tag", 2L);
        assertTrue(system.isEnabled("showtypies"));
        assertFalse(system.isEnabled("number") || system.isEnabled("btn_save") || system.isVisible("btn_save"));
    }
}
