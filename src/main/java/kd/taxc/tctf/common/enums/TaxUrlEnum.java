/*
 * Lists tax bureau websites: one national entry first, then provinces and separately listed
 * cities. Each constant pairs a localized region name with a fixed site address. getName resolves
 * the display text in the current language when called. getUrl returns the address exactly as
 * declared. values() yields the constants in declaration order, so anything iterating them sees
 * ZONGJU first and QINGDAO last.
 */
package kd.taxc.tctf.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 税务局网站地址枚举
 */
public enum TaxUrlEnum {

    /**
     * The addresses are not uniform. Some use http and some https. Some stop at the site root,
     * while others point to a page path or carry a query string. Callers get each one verbatim.
     */
    ZONGJU(new MultiLangEnumBridge("总局", "TaxUrlEnum_0","taxc_tctf"), "https://www.chinatax.gov.cn/"),
    ANHUI(new MultiLangEnumBridge("安徽", "TaxUrlEnum_1","taxc_tctf"), "https://anhui.chinatax.gov.cn/"),
    BEIJING(new MultiLangEnumBridge("北京", "TaxUrlEnum_2","taxc_tctf"), "http://beijing.chinatax.gov.cn/"),
    CHONGQING(new MultiLangEnumBridge("重庆", "TaxUrlEnum_3","taxc_tctf"), "http://chongqing.chinatax.gov.cn/cqtax/"),
    FUJIAN(new MultiLangEnumBridge("福建", "TaxUrlEnum_4","taxc_tctf"), "http://fujian.chinatax.gov.cn/"),
    GANSU(new MultiLangEnumBridge("甘肃", "TaxUrlEnum_5","taxc_tctf"), "http://gansu.chinatax.gov.cn/"),
    GUANGDONG(new MultiLangEnumBridge("广东", "TaxUrlEnum_6","taxc_tctf"), "https://guangdong.chinatax.gov.cn/gdsw/index.shtml"),
    GUANGXI(new MultiLangEnumBridge("广西", "TaxUrlEnum_7","taxc_tctf"), "https://guangxi.chinatax.gov.cn/"),
    GUIZHOU(new MultiLangEnumBridge("贵州", "TaxUrlEnum_8","taxc_tctf"), "https://guizhou.chinatax.gov.cn/"),
    HAINAN(new MultiLangEnumBridge("海南", "TaxUrlEnum_9","taxc_tctf"), "https://hainan.chinatax.gov.cn/"),
    HEBEI(new MultiLangEnumBridge("河北", "TaxUrlEnum_10","taxc_tctf"), "http://hebei.chinatax.gov.cn/hbsw/index.html"),
    HEILONGJIANG(new MultiLangEnumBridge("黑龙江", "TaxUrlEnum_11","taxc_tctf"), "http://heilongjiang.chinatax.gov.cn/"),
    HENAN(new MultiLangEnumBridge("河南", "TaxUrlEnum_12","taxc_tctf"), "https://henan.chinatax.gov.cn/"),
    HUBEI(new MultiLangEnumBridge("湖北", "TaxUrlEnum_13","taxc_tctf"), "http://hubei.chinatax.gov.cn/"),
	/**
	 * HUNAN and the last two constants use tab indentation, which has no effect on the values.
	 */
	HUNAN(new MultiLangEnumBridge("湖南", "TaxUrlEnum_14","taxc_tctf"), "http://hunan.chinatax.gov.cn/"),
    JIANGSU(new MultiLangEnumBridge("江苏", "TaxUrlEnum_15","taxc_tctf"), "https://jiangsu.chinatax.gov.cn/"),
    JIANGXI(new MultiLangEnumBridge("江西", "TaxUrlEnum_16","taxc_tctf"), "https://jiangxi.chinatax.gov.cn/"),
    JILIN(new MultiLangEnumBridge("吉林", "TaxUrlEnum_17","taxc_tctf"), "http://jilin.chinatax.gov.cn/"),
    LIAONING(new MultiLangEnumBridge("辽宁", "TaxUrlEnum_18","taxc_tctf"), "http://liaoning.chinatax.gov.cn/?LMCL=Gt01u2"),
    NEIMENGGU(new MultiLangEnumBridge("内蒙古", "TaxUrlEnum_19","taxc_tctf"), "https://neimenggu.chinatax.gov.cn/"),
    NINGXIA(new MultiLangEnumBridge("宁夏", "TaxUrlEnum_20","taxc_tctf"), "http://ningxia.chinatax.gov.cn/"),
    QINGHAI(new MultiLangEnumBridge("青海", "TaxUrlEnum_21","taxc_tctf"), "http://qinghai.chinatax.gov.cn/"),
    SHANDONG(new MultiLangEnumBridge("山东", "TaxUrlEnum_22","taxc_tctf"), "https://shandong.chinatax.gov.cn/"),
    SHANGHAI(new MultiLangEnumBridge("上海", "TaxUrlEnum_23","taxc_tctf"), "https://shanghai.chinatax.gov.cn/"),
    SHANXI(new MultiLangEnumBridge("山西", "TaxUrlEnum_24","taxc_tctf"), "http://shanxi.chinatax.gov.cn/"),
    SHAANXI(new MultiLangEnumBridge("陕西", "TaxUrlEnum_25","taxc_tctf"), "https://shaanxi.chinatax.gov.cn/"),
    SICHUAN(new MultiLangEnumBridge("四川", "TaxUrlEnum_26","taxc_tctf"), "https://sichuan.chinatax.gov.cn/"),
    TIANJIN(new MultiLangEnumBridge("天津", "TaxUrlEnum_27","taxc_tctf"), "https://tianjin.chinatax.gov.cn/"),
    XINJIANG(new MultiLangEnumBridge("新疆", "TaxUrlEnum_28","taxc_tctf"), "https://xinjiang.chinatax.gov.cn/"),
    XIZANG(new MultiLangEnumBridge("西藏", "TaxUrlEnum_29","taxc_tctf"), "https://xizang.chinatax.gov.cn/"),
    YUNNAN(new MultiLangEnumBridge("云南", "TaxUrlEnum_30","taxc_tctf"), "https://yunnan.chinatax.gov.cn/"),
    ZHEJIANG(new MultiLangEnumBridge("浙江", "TaxUrlEnum_31","taxc_tctf"), "https://zhejiang.chinatax.gov.cn/"),
    SHENZHEN(new MultiLangEnumBridge("深圳", "TaxUrlEnum_32","taxc_tctf"), "https://shenzhen.chinatax.gov.cn/"),
    XIAMEN(new MultiLangEnumBridge("厦门", "TaxUrlEnum_33","taxc_tctf"), "http://xiamen.chinatax.gov.cn/"),
	DALIAN(new MultiLangEnumBridge("大连", "TaxUrlEnum_34","taxc_tctf"), "https://dalian.chinatax.gov.cn/"),
	QINGDAO(new MultiLangEnumBridge("青岛", "TaxUrlEnum_35","taxc_tctf"), "http://qingdao.chinatax.gov.cn/");


    /**
     * Both fields are public and set only in the constructor. Callers can read them directly or
     * through the getters.
     */
    public MultiLangEnumBridge name;
    public String url;

    /**
     * Calls loadKDString each time rather than caching, so the name follows the language in effect
     * when read. It does not stay fixed at the language from when the enum was loaded.
     */
    public String getName() {
        return name.loadKDString();
    }

    /**
     * Returns the stored address with no normalization, so any trailing path or query string stays
     * intact.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Each constant supplies its bridge and address in that order.
     */
    TaxUrlEnum(MultiLangEnumBridge name, String url) {
        this.name = name;
        this.url = url;
    }
}
