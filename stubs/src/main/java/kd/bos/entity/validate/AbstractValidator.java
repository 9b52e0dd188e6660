/* Stand-in for the host platform's AbstractValidator (kd.bos), written from this app's calls. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Checks the records of an operation; a record given an error message is not operated on.
 */
public abstract class AbstractValidator {

    /** The records to check. */
    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];

    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();

    /** Checks the records. */
    public abstract void validate();

    /** Gives that record an error message. */
    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        List<String> messages = errors.get(dataEntity);
        if (messages == null) {
            messages = new ArrayList<>();
            errors.put(dataEntity, messages);
        }
        messages.add(message);
    }

    /** Host only: sets the records to check. */
    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    /** Host only: the error messages given, per record. */
    public Map<ExtendedDataEntity, List<String>> getErrors() {
        return errors;
    }
}
