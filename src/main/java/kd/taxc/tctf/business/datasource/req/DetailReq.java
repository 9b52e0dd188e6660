/*
 * Holds only the article id, as the String that queryDetailDTO takes.
 */
package kd.taxc.tctf.business.datasource.req;

/**
 * The request for one article's details.
 */
public class DetailReq {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
