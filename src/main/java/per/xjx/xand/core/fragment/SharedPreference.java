/*
 * Adds no members; it only links RuntimeDelegate into the class chain below Animation.
 */
package per.xjx.xand.core.fragment;

public abstract class SharedPreference extends RuntimeDelegate {


}
