package per.xjx.xand.core.application;

/**
 * The application's skin, handed to every {@link per.xjx.xand.core.interfaces.ISkin} when it
 * loads; it carries nothing yet.
 */
public class AppSkin {

    /**
     * Holds no fields, so onLoadSkin gets an instance with nothing to read.
     */
    public AppSkin() {
    }
}
