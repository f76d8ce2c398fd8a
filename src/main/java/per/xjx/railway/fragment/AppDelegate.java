/*
 * A support-library Fragment whose behaviour comes from pluggable delegates rather than subclass
 * overrides. One OnCreateViewDelegate builds the root view, then every registered
 * LifeCycleDelegate gets onInitView with that view. After that, each lifecycle callback the
 * fragment receives is forwarded to the delegates in the order they were added, always after the
 * superclass call. A delegate added after a callback has run does not receive it.
 */
package per.xjx.railway.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class AppDelegate extends Fragment {

    /**
     * Holds whatever the view delegate returned. It stays null when no view delegate is set, and
     * that null is passed to the delegates and returned as the fragment's view.
     */
    protected View mRootView = null;
    private OnCreateViewDelegate onCreateViewDelegate = null;
    /**
     * Ordered list. A delegate added twice is called twice per callback, and remove drops only its
     * first occurrence.
     */
    private ArrayList<LifeCycleDelegate> onCreateViewInitDelegates = new ArrayList<LifeCycleDelegate>();
    public AppDelegate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view delegate must be set before the framework calls onCreateView, or the fragment
        // gets no view.
        if(this.onCreateViewDelegate != null) {
            mRootView =this.onCreateViewDelegate.onCreateView(inflater,container,savedInstanceState);
        }
        // Runs after the root view exists so delegates can find child views in it. For example,
        // with one view delegate and two init delegates, the view is built once and both delegates
        // receive that same view.
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onInitView(mRootView,container,savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass call comes first here and in every callback below, so delegates see the
        // fragment state the framework has already updated.
        super.onSaveInstanceState(outState);
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onResume();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onDetach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for(LifeCycleDelegate delegate : onCreateViewInitDelegates) {
            delegate.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Returns the raw generic type, as stored.
     */
    public OnCreateViewDelegate getOnCreateViewDelegate() {
        return onCreateViewDelegate;
    }

    public void setOnCreateViewDelegate(OnCreateViewDelegate onCreateViewDelegate) {
        this.onCreateViewDelegate = onCreateViewDelegate;
    }

    /**
     * Must be called before onCreateView for the delegate to receive onInitView; it then also
     * receives every later callback.
     */
    public void addOnViewInitDelegate(LifeCycleDelegate delegate) {
        this.onCreateViewInitDelegates.add(delegate);
    }
    public void removeOnViewInitDelegate(LifeCycleDelegate delegate) {
        this.onCreateViewInitDelegates.remove(delegate);
    }

    /**
     * Base for per-fragment helpers. Only onInitView must be implemented; every other hook does
     * nothing by default. The bound limits helpers to AppFragment or its subclasses.
     */
    public static abstract class LifeCycleDelegate<T extends AppFragment> {

        /**
         * Set once from the constructor; the delegate does not attach itself to this fragment, so
         * callers must still add it.
         */
        protected T mFragment;

        public LifeCycleDelegate(T fragment) {
            this.mFragment = fragment;
        }

        /**
         * Receives the root view, which is null when no view delegate is set.
         */
        protected abstract void onInitView(View view, ViewGroup container, Bundle savedInstanceState);

        protected void onSaveInstanceState(Bundle outState) {
        }

        protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        }

        protected void onAttach(Context context) {
        }

        protected void onDetach() {
        }

        protected void onDestroyView() {
        }

        protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        }
        protected void onPause() {
        }
        protected void onResume() {
        }
        protected void onDestroy() {
        }
    }
    /**
     * Supplies the fragment's root view, and its result becomes mRootView.
     */
    public static abstract class OnCreateViewDelegate<T extends AppFragment> {
        protected T mFragment;

        public OnCreateViewDelegate(T fragment) {
            this.mFragment = fragment;
        }

        /**
         * The return value is stored and passed to every LifeCycleDelegate.onInitView.
         */
        protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    }
}
