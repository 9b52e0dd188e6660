/* Stand-in for a field property of the host platform's model (kd.bos), written from this app's calls. */
package kd.bos.entity.datamodel;

/**
 * A field of a form's model, known by its name.
 */
public class FieldProperty {

    private final String name;

    /** The field with that name. */
    public FieldProperty(String name) {
        this.name = name;
    }

    /** The field's name. */
    public String getName() {
        return name;
    }
}
