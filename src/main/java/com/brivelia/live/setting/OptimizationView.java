/*
 * Measures used heap, forces collection on a worker thread, measures again, then posts the spinner
 * and result text back to the main thread. onFinishInflate must have bound both views before
 * startOptimization is called.
 */
package com.brivelia.live.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.xw.app.main.R;

import java.util.Locale;

/**
 * 软件优化 (root of layout_optimization): frees the memory the player no longer uses and then
 * shows how much was freed.
 */
public class OptimizationView extends LinearLayout {
    private static final String TAG = "OptimizationView";

    private View progressView;
    private TextView stateView;

    public OptimizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = findViewById(R.id.optimization_progress);
        stateView = findViewById(R.id.optimization_state);
    }

    /**
     * Runs in the background; the spinner shows until it is done.
     */
    public void startOptimization() {
        progressView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.optimization_running);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                // Used heap is total minus free; only this process's heap is measured.
                long before = runtime.totalMemory() - runtime.freeMemory();
                System.gc();
                System.runFinalization();
                // A second collection reclaims objects whose finalizers have just run.
                System.gc();
                // Clamped at zero because the heap can grow meanwhile; 30 MB used before and 22 MB
                // after gives 8 MB.
                final long freed = Math.max(0, before - (runtime.totalMemory() - runtime.freeMemory()));
                LogUtil.i(TAG, "freed " + freed + " bytes");
                // The views are touched only on the main thread.
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        // 1048576 bytes per MB, so 8388608 freed bytes shows as 8.0.
                        stateView.setText(String.format(Locale.CHINA, "优化完成，释放内存%.1fMB", freed / 1048576f));
                    }
                });
            }
        });
    }
}
