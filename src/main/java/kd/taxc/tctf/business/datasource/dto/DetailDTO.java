/*
 * Carries the full record of one article as a detail view reads it: identifying text, dates,
 * validity, body, classification and attachments. Every value is a String, dates included, so
 * nothing here parses or converts them; only tags is a list, and it starts empty. The data
 * services' queryDetailDTO fills it. For an unknown id the local service still returns an instance
 * with a null title, while the yzf service returns null instead.
 */
package kd.taxc.tctf.business.datasource.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one article; attachmentInfo is a JSON list of {filename, key}.
 */
public class DetailDTO {

    private String id;

    private String title;

    private String summary;

    private String documentNumber;

    private String documentIssuingAgency;

    /**
     * Kept as plain text such as 2024-01-03, and never parsed here.
     */
    private String publicationTime;

    private String periodStartDate;

    private String periodEndDate;

    /**
     * Holds a display label, not a code: a local article stored with effecttype xxyx comes back as
     * 现行有效.
     */
    private String effective;

    private String content;

    private String area;

    /**
     * Holds a name as text; for yzf policy 1004 the tests expect 契税.
     */
    private String tax;

    private String industry;

    /**
     * Kept as raw JSON text that readers parse themselves; the yzf test takes element 0's key and
     * passes it to queryFileUrl to get a download link.
     */
    private String attachmentInfo;

    /**
     * Holds tag names, not ids: a local article linked to tree tag 101 shows the name of tpo_tag
     * 901, which that tree tag points at.
     */
    private List<String> tags = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getDocumentIssuingAgency() {
        return documentIssuingAgency;
    }

    public void setDocumentIssuingAgency(String documentIssuingAgency) {
        this.documentIssuingAgency = documentIssuingAgency;
    }

    public String getPublicationTime() {
        return publicationTime;
    }

    public void setPublicationTime(String publicationTime) {
        this.publicationTime = publicationTime;
    }

    public String getPeriodStartDate() {
        return periodStartDate;
    }

    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public String getPeriodEndDate() {
        return periodEndDate;
    }

    public void setPeriodEndDate(String periodEndDate) {
        this.periodEndDate = periodEndDate;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getAttachmentInfo() {
        return attachmentInfo;
    }

    public void setAttachmentInfo(String attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Passing null here drops the empty default, so getTags would then return null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
