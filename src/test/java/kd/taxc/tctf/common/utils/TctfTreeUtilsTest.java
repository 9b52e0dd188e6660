/*
 * Checks that filtering a tag tree by keyword keeps every node whose name contains the keyword,
 * ignoring case, together with its ancestors. It also checks that the input tree is left as it was
 * and that a blank keyword gives an empty forest. node builds the fixtures and show renders any
 * forest as a nested id string.
 */
package kd.taxc.tctf.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.taxc.tctf.business.datasource.dto.AttrDTO;

/** The tag tree's search (job 16). */
class TctfTreeUtilsTest {

    static AttrDTO node(String id, String name, AttrDTO... children) {
        AttrDTO n = new AttrDTO();
        n.setAttrId(id);
        n.setAttrName(name);
        n.setChildren(Arrays.asList(children));
        return n;
    }

    static String show(List<AttrDTO> nodes) {
        // Recurses so that each node prints its id followed by its children's bracketed list, for
        // example a leaf prints "2[]" and the whole forest is wrapped in one more pair of
        // brackets.
        return nodes.stream().map(n -> n.getAttrId() + show(n.getChildren())).collect(Collectors.joining(",", "[", "]"));
    }

    @Test
    void keepsMatchingNodesUnderTheirAncestorsAndNothingForABlankKey() {
        List<AttrDTO> tree = Arrays.asList(node("1", "税种", node("2", "VAT"), node("3", "消费税", node("4", "Vat 附加"), node("7", "其它"))),
                node("5", "行业", node("6", "制造")));
        assertEquals("[1[2[],3[4[]]]]", show(TctfTreeUtils.filterTreeByKeyword(tree, "vat", "name")));
        // The input must stay untouched: 7 and the whole 5 branch are still present after
        // filtering.
        assertEquals("[1[2[],3[4[],7[]]],5[6[]]]", show(tree));
        assertEquals("[]", show(TctfTreeUtils.filterTreeByKeyword(tree, " ", "name")));
    }
}
