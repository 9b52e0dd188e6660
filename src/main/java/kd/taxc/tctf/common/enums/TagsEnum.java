/*
 * Maps tag codes to font icon class strings. getFontClass looks up the class for a code, and it
 * returns null for an unknown code.
 */
package kd.taxc.tctf.common.enums;

/**
 * 标签编码与图标样式对照
 */
public enum TagsEnum {

	ADMINDIVISION("TAG-00055", "kdfont kdfont-ziyuanshui"),
	INDUSTRY("TAG-00207", "kdfont kdfont-qiyexinxiweihu"),
	TAXCATEGROY("TAG-00032", "kdfont kdfont-geshuiyuanshuju"),
	TAXUSED("TAG-00225", "kdfont kdfont-shuiwubaobiao")
	;

    private String number;
    private String fontclass;


    TagsEnum(String number, String fontclass) {
        this.number = number;
        this.fontclass = fontclass;
    }
    
    /**
     * Scans values() in declaration order and returns the first match. For example, "TAG-00055"
     * yields "kdfont kdfont-ziyuanshui". A null or unknown code returns null.
     */
    public static String getFontClass(String number) {
    	for (TagsEnum value : TagsEnum.values()) {
    		if(value.getNumber().equals(number)) {
    			return value.getFontclass();
    		}
    	}
    	return null;
	}


	public String getNumber() {
		return number;
	}


	public String getFontclass() {
		return fontclass;
	}

}
