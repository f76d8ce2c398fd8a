/*
 * Tracks the AppFragment instances attached to activities built on this base class. It keeps one
 * list shared by every such activity and one list per activity. onAttachFragment fills both lists
 * without duplicates, removeFragment and replaceFragment take entries out, and onDestroy drops
 * this activity's fragments from the shared list before clearing its own. Index lookups use only
 * this activity's list, while tag lookups search the shared list, and findFragment falls back to
 * the support fragment manager.
 */
package per.xjx.xand.core.activity;

import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import per.xjx.xand.core.fragment.AppFragment;
import per.xjx.xand.core.interfaces.IVertorFragment;

public abstract class VertorFragment extends Message implements
		IVertorFragment {

	private static final String LOG = VertorFragment.class.getSimpleName();

	/**
	 * Static, so it is shared by every subclass instance and outlives any single activity; an
	 * entry stays here until it is removed explicitly or by its owning activity's onDestroy.
	 */
	private static ArrayList<AppFragment> mFragments = new ArrayList<AppFragment>();
	/**
	 * Holds the fragments attached to this activity only; onDestroy uses it to know which shared
	 * entries to drop.
	 */
	private ArrayList<AppFragment> thisFragments = new ArrayList<AppFragment>();

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i(LOG, "\n");
		Log.i(LOG, toString() + " >>> onDestroy : onDestroy之前");
		Log.i(LOG, toString() + " >>> onDestroy : 正在准备解除引用的Fragmnent");
		Log.i(LOG, toString() + " >>> onDestroy : 全局保存的Fragment数量:"
				+ mFragments.size());
		Log.i(LOG, toString() + " >>> onDestroy : 当前Activity保存的Fragment数量:"
				+ thisFragments.size());

		// Removes each fragment recorded here from the shared list, leaving entries attached by
		// other activities in place.
		for (AppFragment fragment : thisFragments) {
			mFragments.remove(fragment);
		}

		thisFragments.clear();

		Log.i(LOG, toString() + " >>> onDestroy : onDestroy之后");
		Log.i(LOG, toString() + " >>> onDestroy : 完成解除引用的Fragmnent");
		Log.i(LOG, toString() + " >>> onDestroy : 全局保存的Fragment数量:"
				+ mFragments.size());
		Log.i(LOG, toString() + " >>> onDestroy : 当前Activity保存的Fragment数量:"
				+ thisFragments.size());
		Log.i(LOG, "\n");
	}

	@Override
	public void addFragment(AppFragment fragment) {
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		// Only AppFragment subclasses are recorded; other support fragments go to the superclass
		// untracked.
		if (fragment instanceof AppFragment) {

			if (!mFragments.contains(fragment)) {
				mFragments.add((AppFragment) fragment);
			}

			if (!thisFragments.contains(fragment)) {
				thisFragments.add((AppFragment) fragment);
			}

		}

	}

	@Override
	public void removeFragment(AppFragment fragment) {
		mFragments.remove(fragment);
		thisFragments.remove(fragment);
	}

	@Override
	public void replaceFragment(AppFragment fragment) {
		// 先从全局中删除有相同标识符的Fragment
		Iterator<AppFragment> i = mFragments.iterator();

		while (i.hasNext()) {
			// Matches by layout id, not identity, so every fragment with that id is removed,
			// including ones other activities attached. Iterator.remove avoids
			// ConcurrentModificationException while looping.
			if (i.next().getLayoutId() == fragment.getLayoutId()) {
				i.remove();
			}
		}

		// 再从当前的Activity中删除有相同标识符的Fragment
		i = thisFragments.iterator();

		while (i.hasNext()) {
			if (i.next().getLayoutId() == fragment.getLayoutId()) {
				i.remove();
			}
		}

		addFragment(fragment);
	}

	@Override
	public AppFragment getFragment(int index) {
		// The index follows attachment order within this activity; anything outside 0 to size-1
		// throws IndexOutOfBoundsException.
		return thisFragments.get(index);
	}

	@Override
	public ArrayList<AppFragment> getAllFragment() {
		// Returns a copy, so changing the returned list does not change the tracked set.
		return new ArrayList<AppFragment>(thisFragments);
	}

	public AppFragment findFragment(String fragmentTag) {

		AppFragment fragment = null;

		AppFragment[] allFragments = mFragments.toArray(new AppFragment[0]);

		for (int i = 0; i < allFragments.length; i++) {

			// Each tracked fragment must return a non-null tag, since equals is called on it. The
			// first match in attachment order wins.
			if (allFragments[i].getFragmentTag().equals(fragmentTag)) {
				fragment = allFragments[i];
				break;
			}

		}

		// This fallback returns null when the manager finds nothing or finds a fragment that is
		// not an AppFragment.
		if (fragment == null) {
			Fragment supportFragment = getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);

			if (supportFragment != null
					&& supportFragment instanceof AppFragment) {
				fragment = (AppFragment) supportFragment;
			}

		}

		return fragment;
	}

	public ArrayList<AppFragment> findFragments(String fragmentTag) {

		ArrayList<AppFragment> fragments = new ArrayList<AppFragment>();

		AppFragment[] allFragments = mFragments.toArray(new AppFragment[0]);

		for (int i = 0; i < allFragments.length; i++) {

			// Unlike findFragment there is no fallback, so no match gives an empty list rather
			// than null.
			if (allFragments[i].getFragmentTag().equals(fragmentTag)) {
				fragments.add(allFragments[i]);
			}

		}

		return fragments;
	}

}
