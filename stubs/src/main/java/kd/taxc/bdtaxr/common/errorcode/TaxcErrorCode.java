/* Stand-in for the tax base module's TaxcErrorCode (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.errorcode;

/**
 * Result codes of the tax services.
 */
public enum TaxcErrorCode {

    /** The call succeeded. */
    TAXC_SUCCESS_CODE("200");

    private final String code;

    TaxcErrorCode(String code) {
        this.code = code;
    }

    /** The code's text. */
    public String getCode() {
        return code;
    }
}
