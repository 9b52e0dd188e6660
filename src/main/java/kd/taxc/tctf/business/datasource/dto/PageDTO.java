/*
 * The short form of an article shown in a result list; the full record is a DetailDTO, which
 * queryDetailDTO fetches with the id passed as a String.
 */
package kd.taxc.tctf.business.datasource.dto;

/**
 * One article of a result page, as the data services list it.
 */
public class PageDTO {

    /**
     * This id is a Long, while DetailDTO and DetailReq keep their ids as Strings, so callers
     * convert between the two.
     */
    private Long id;

    private String title;

    private String summary;

    private String documentNumber;

    /**
     * Kept as text such as 2024-01-04 and returned unchanged, even when the list is sorted by
     * publicationTime.
     */
    private String publicationTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getPublicationTime() {
        return publicationTime;
    }

    public void setPublicationTime(String publicationTime) {
        this.publicationTime = publicationTime;
    }
}
