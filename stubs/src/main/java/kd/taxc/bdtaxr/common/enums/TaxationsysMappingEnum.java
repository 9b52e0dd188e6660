/* Stand-in for the tax base module's TaxationsysMappingEnum (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.enums;

/**
 * Taxation systems; an org's taxationsys field holds one of these ids.
 */
public enum TaxationsysMappingEnum {

    /** China's taxation system. */
    CHN(1L);

    private final Long id;

    TaxationsysMappingEnum(Long id) {
        this.id = id;
    }

    /** The system's id. */
    public Long getId() {
        return id;
    }
}
