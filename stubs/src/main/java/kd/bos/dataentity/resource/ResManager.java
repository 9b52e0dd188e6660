/* Stand-in for the host platform's ResManager (kd.bos), written from this app's calls. */
package kd.bos.dataentity.resource;

/**
 * Localized texts; the stand-in gives the text the code passes.
 */
public final class ResManager {

    private ResManager() {
    }

    /** The given text. */
    public static String loadKDString(String text, String resourceId, String project) {
        // Ignores resourceId and project, so no text is looked up by language.
        return text;
    }

    /** The given text, formatted with the arguments when there are any. */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
