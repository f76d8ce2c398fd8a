/*
 * Holds the key under which an activity stores its registered form views.
 */
package per.xjx.xand.libs.former;

public class Constant {

    final static String FORM_VIEW_KEY = "axowjjsjfg";
}
