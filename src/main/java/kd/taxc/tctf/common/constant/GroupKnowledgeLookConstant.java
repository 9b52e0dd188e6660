/*
 * Holds the entity key of the group knowledge view form.
 */
package kd.taxc.tctf.common.constant;

public class GroupKnowledgeLookConstant {
    public static final String ENTITYNAME = "tctf_group_knowledge_view";
}
