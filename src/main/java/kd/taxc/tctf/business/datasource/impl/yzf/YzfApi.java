/*
 * Lists the policy endpoints called on the remote service, each pairing a localized display name
 * loaded through ResManager with a path that callers append to the service's base address.
 */
package kd.taxc.tctf.business.datasource.impl.yzf;

import kd.bos.dataentity.resource.ResManager;

public enum YzfApi {

    /**
     * Each path starts with a slash, so it is joined directly to a base address that has no
     * trailing slash.
     */
    CATEGORY(ResManager.loadKDString("政策分类查询", "YzfApi_0", "taxc-tctf"), "/api/open/policy/category/tree"),
    ATTR(ResManager.loadKDString("政策属性查询", "YzfApi_1", "taxc-tctf"), "/api/open/policy/attrList"),
    LISTPAGE(ResManager.loadKDString("政策列表分页", "YzfApi_2", "taxc-tctf"), "/api/open/policy/listPage"),
    DETAIL(ResManager.loadKDString("政策详情查询", "YzfApi_3", "taxc-tctf"), "/api/open/policy/detail"),
    GETFILEURL(ResManager.loadKDString("获取政策附件文件下载地址", "YzfApi_4", "taxc-tctf"), "/api/open/policy/getFileUrl"),
    ;

    public String name;

    public String path;

    YzfApi(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

}
