/*
 * Application base that publishes itself through ComponentContext and runs AppInitializer on
 * creation. Activities and fragments extending VSTBaseActivity and BaseFragment call its
 * package-private dispatch methods from their lifecycle callbacks. Each dispatch takes a snapshot
 * of the matching callback list. Activity and fragment callbacks live in separate lists, and each
 * list is guarded by its own lock.
 */
package com.brivelia.dev.common.base;

import android.app.Application;

import com.brivelia.dev.common.util.AppInitializer;

import java.util.ArrayList;

public class BaseApplication extends Application {

    /**
     * 生命周期回调列表，访问时加锁
     */
    private final ArrayList<Object> activityCallbacks = new ArrayList<Object>();
    /**
     * Fragment lifecycle callbacks, guarded by locking on this list itself, in the same way as
     * activityCallbacks.
     */
    private final ArrayList<Object> fragmentCallbacks = new ArrayList<Object>();

    final void dispatchActivityCreate() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivityStart() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivityResume() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivityPause() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivityStop() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivitySaveInstanceState() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivityDestroy() {
        snapshotActivityCallbacks();
    }

    final void dispatchUserLeaveHint() {
        snapshotActivityCallbacks();
    }

    final void dispatchActivityResult() {
        snapshotActivityCallbacks();
    }

    /**
     * Returns a copy of the list of callbacks, or null when the list is empty.
     */
    private Object[] snapshotActivityCallbacks() {
        // Copying under the list's lock lets the copy be walked without holding the lock and
        // unaffected by later additions or removals; an empty list gives null, not a zero-length
        // array.
        synchronized (activityCallbacks) {
            return activityCallbacks.size() > 0 ? activityCallbacks.toArray() : null;
        }
    }

    final void dispatchFragmentAttach() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentCreate() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentStart() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentResume() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentPause() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentStop() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentSaveInstanceState() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentDestroy() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentDetach() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentActivityResult() {
        snapshotFragmentCallbacks();
    }

    final void dispatchFragmentActivityCreated() {
        snapshotFragmentCallbacks();
    }
    /**
     * Returns a copy of the list of callbacks, or null when the list is empty.
     */
    private Object[] snapshotFragmentCallbacks() {
        synchronized (fragmentCallbacks) {
            return fragmentCallbacks.size() > 0 ? fragmentCallbacks.toArray() : null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is set before AppInitializer.init runs, so ComponentContext.getContext
        // already returns this application's context during that initialization.
        ComponentContext.setContext(this);
        AppInitializer.init(this);
    }
}
