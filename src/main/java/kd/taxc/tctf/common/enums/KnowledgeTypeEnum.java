/*
 * Describes each knowledge type: a localized display name, a Long id, and the keys of one entry
 * entity and its columns. A caller can take one constant and read or fill that type's list without
 * hard-coding its keys. Every key of a constant shares one numeric suffix, from 1 for FLFG to 4
 * for RDWD.
 */
package kd.taxc.tctf.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 知识类型枚举
 */
public enum KnowledgeTypeEnum
{

    /**
     * The suffix ties each constant to its own entry and columns. For example, SATB uses
     * entryentity3 together with rowindex3, downledgeid3, texttitle3, startdate3 and querymore3.
     */
    FLFG(new MultiLangEnumBridge("法律法规", "KnowledgeTypeEnum_0","taxc-tctf"), 2003774667369854976L, "entryentity1",
    		"rowindex1","downledgeid1","texttitle1","startdate1", "querymore1"),
    ZCJD(new MultiLangEnumBridge("政策解读", "KnowledgeTypeEnum_1","taxc-tctf"), 2003774667369978880L, "entryentity2",
    		"rowindex2","downledgeid2","texttitle2","startdate2", "querymore2"),
    SATB(new MultiLangEnumBridge("税案通报", "KnowledgeTypeEnum_2","taxc-tctf"), 2010276641225440256L, "entryentity3",
    		"rowindex3","downledgeid3","texttitle3","startdate3", "querymore3"),
    RDWD(new MultiLangEnumBridge("热点问答", "KnowledgeTypeEnum_3","taxc-tctf"), 2003774667369854977L, "entryentity4",
    		"rowindex4","downledgeid4","texttitle4","startdate4", "querymore4");
    private MultiLangEnumBridge name;
    private Long id;
    private String entryentity;
    private String rowindex;
    private String downledgeid;
    private String texttitle;
    private String startdate;
    private String querymore;
    
    KnowledgeTypeEnum(MultiLangEnumBridge name, Long id, String entryentity,String rowindex,String downledgeid,
    		String texttitle,String startdate,String querymore)
    {
        this.name = name;
        this.id = id;
        this.entryentity = entryentity;
        this.rowindex = rowindex;
        this.downledgeid = downledgeid;
        this.texttitle = texttitle;
        this.startdate = startdate;
        this.querymore = querymore;
    }
    /**
     * The text is loaded through the bridge on every call, so it follows the language in effect at
     * call time.
     */
    public String getName() {
        return name.loadKDString();
    }

    /**
     * Returns the key for this type's "query more" control, with the same suffix as the entry
     * keys.
     */
    public String getQuerymore() {
    	return querymore;
    }

    public Long getId() {
        return id;
    }

	public String getEntryentity() {
		return entryentity;
	}
    
	public String getRowindex() {
		return rowindex;
	}

	public String getDownledgeid() {
		return downledgeid;
	}

	public String getTexttitle() {
		return texttitle;
	}

	public String getStartdate() {
		return startdate;
	}
	
}
