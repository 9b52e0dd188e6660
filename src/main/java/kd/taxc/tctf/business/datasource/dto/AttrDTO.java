/*
 * Holds a tree of article attributes: each node has an id and a name, plus either child nodes or
 * the flat list of values it can take. Both lists start empty rather than null, so a caller can
 * append to them or loop over them without a null check.
 */
package kd.taxc.tctf.business.datasource.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute (or tag) of the articles, with its child attributes or its values.
 */
public class AttrDTO {

    private String attrId;

    private String attrName;

    /**
     * In the local tag tree a leaf keeps this empty list, so its size is 0 rather than null.
     */
    private List<AttrDTO> children = new ArrayList<>();

    /**
     * In the yzf sample, the third attribute that queryAttrList returns has 4 entries here.
     */
    private List<AttrValue> attrValues = new ArrayList<>();

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public List<AttrDTO> getChildren() {
        return children;
    }

    /**
     * This replaces the whole list, and passing null here discards the empty default.
     */
    public void setChildren(List<AttrDTO> children) {
        this.children = children;
    }

    public List<AttrValue> getAttrValues() {
        return attrValues;
    }

    public void setAttrValues(List<AttrValue> attrValues) {
        this.attrValues = attrValues;
    }

    /**
     * One value an attribute takes.
     */
    public static class AttrValue {

        /**
         * This id is a Long, while the parent attribute's id is a String.
         */
        private Long valueId;

        private String valueName;

        public Long getValueId() {
            return valueId;
        }

        public void setValueId(Long valueId) {
            this.valueId = valueId;
        }

        public String getValueName() {
            return valueName;
        }

        public void setValueName(String valueName) {
            this.valueName = valueName;
        }
    }
}
