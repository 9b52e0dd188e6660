/* Stand-in for the tax base module's TaxResult (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.common.dto;

/**
 * A service's result: a code (see TaxcErrorCode) and the data.
 */
public class TaxResult<T> {

    private final String code;

    private final T data;

    /** A result of that code and data. */
    public TaxResult(String code, T data) {
        this.code = code;
        this.data = data;
    }

    /** The result code. */
    public String getCode() {
        return code;
    }

    /** The data. */
    public T getData() {
        return data;
    }
}
