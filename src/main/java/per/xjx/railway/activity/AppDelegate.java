package per.xjx.railway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Activity whose lifecycle callbacks are also handed to pluggable delegates, the activity-side
 * twin of {@link per.xjx.railway.fragment.AppDelegate}.
 */
public abstract class AppDelegate extends AppCompatActivity {

    /**
     * Delegates are kept in the order they were added and get every callback in that order.
     */
    private ArrayList<LifeCycleDelegate> lifeCycleDelegates = new ArrayList<LifeCycleDelegate>();

    public AppDelegate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Delegates run after the framework step, so views set before super.onCreate can be bound
        // in their onCreate. Each loop walks a copy, so a delegate may add another from a callback.
        super.onCreate(savedInstanceState);
        for (LifeCycleDelegate delegate : new ArrayList<LifeCycleDelegate>(lifeCycleDelegates)) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifeCycleDelegate delegate : new ArrayList<LifeCycleDelegate>(lifeCycleDelegates)) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifeCycleDelegate delegate : new ArrayList<LifeCycleDelegate>(lifeCycleDelegates)) {
            delegate.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Delegates write into the same outState after the framework, so their keys must not
        // clash.
        super.onSaveInstanceState(outState);
        for (LifeCycleDelegate delegate : new ArrayList<LifeCycleDelegate>(lifeCycleDelegates)) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every delegate sees every result, so each must check requestCode itself.
        super.onActivityResult(requestCode, resultCode, data);
        for (LifeCycleDelegate delegate : new ArrayList<LifeCycleDelegate>(lifeCycleDelegates)) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Delegates run after super.onDestroy, so the activity is already destroyed when they are
        // called.
        super.onDestroy();
        for (LifeCycleDelegate delegate : new ArrayList<LifeCycleDelegate>(lifeCycleDelegates)) {
            delegate.onDestroy();
        }
    }

    /**
     * May be called before onCreate (from constructors and field initialisers); the delegate then
     * gets every callback from onCreate on.
     */
    public void addLifeCycleDelegate(LifeCycleDelegate delegate) {
        // Nothing is ever removed, and the same delegate added twice gets each callback twice. One
        // added after onCreate misses onCreate.
        this.lifeCycleDelegates.add(delegate);
    }

    /**
     * Receives the lifecycle events forwarded by AppDelegate; every hook defaults to doing nothing.
     */
    public static abstract class LifeCycleDelegate<T extends AppActivity> {

        /**
         * Set by the constructor, separately from addLifeCycleDelegate, so it need not be the
         * activity the delegate was added to.
         */
        protected T mActivity;

        public LifeCycleDelegate(T activity) {
            this.mActivity = activity;
        }

        protected void onCreate(Bundle savedInstanceState) {
        }

        protected void onResume() {
        }

        protected void onPause() {
        }

        protected void onSaveInstanceState(Bundle outState) {
        }

        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        protected void onDestroy() {
        }

        /** Sets the activity's content, for a delegate that builds the screen. */
        protected void setContentView(int layoutResID) {
            mActivity.setContentView(layoutResID);
        }

        /** A view of the activity's content. */
        protected View findViewById(int id) {
            return mActivity.findViewById(id);
        }
    }
}
