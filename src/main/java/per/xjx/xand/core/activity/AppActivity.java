/*
 * Concrete end of the activity chain; adds no members.
 */
package per.xjx.xand.core.activity;

public class AppActivity extends Function{
}
