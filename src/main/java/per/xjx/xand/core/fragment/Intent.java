/*
 * Starts an activity from the fragment's context through IntentHelper, either keeping the current
 * activity or finishing it.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.itmaterials.IntentHelper;

public abstract class Intent extends Animation {

    public void startActivity(Class clz) {
        IntentHelper.startActivity(getContext(), clz);
    }

    public void startActivityThenFinish(Class clz) {
        IntentHelper.startActivityThenFinish(getContext(), clz);
    }
}
