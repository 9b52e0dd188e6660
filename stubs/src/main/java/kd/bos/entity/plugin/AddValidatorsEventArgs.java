/* Stand-in for the host platform's AddValidatorsEventArgs (kd.bos), written from this app's calls. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Collects the validators an operation runs.
 */
public class AddValidatorsEventArgs {

    private final List<AbstractValidator> validators = new ArrayList<>();

    /** The validators; plug-ins add theirs. */
    public List<AbstractValidator> getValidators() {
        return validators;
    }
}
