/*
 * One term in ListpageReq's keyword list; in the local service an empty or null text filters
 * nothing.
 */
package kd.taxc.tctf.business.datasource.req;

/**
 * A search keyword; type "2" searches the content, any other the title.
 */
public class AppPolicyKeyword {

    private String type;

    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
