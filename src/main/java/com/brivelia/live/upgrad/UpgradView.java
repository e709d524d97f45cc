/*
 * Builds the software-update panel: it inflates its layout, shows the installed version name, then
 * runs one update check on a TaskExecutor thread. When the check ends, its result text is posted
 * back through ThreadHelper into the state label. Each new view starts its own check from the
 * constructor.
 */
package com.brivelia.live.upgrad;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.update.UpgradeTask;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

/**
 * 软件更新 (LiveSettingPanel): shows this version and checks for a newer one as soon as it is
 * made; the answer of the check replaces "正在检查更新…".
 */
public class UpgradView extends FrameLayout {

    private final TextView stateView;

    public UpgradView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_upgrad, this, true);
        ((TextView) findViewById(R.id.upgrad_version)).setText("当前版本：V" + Utils.getVersionName(context));
        stateView = findViewById(R.id.upgrad_state);
        // The task is final so the anonymous Runnables can reach it; getResult() is read only
        // after run() has returned on the worker.
        final UpgradeTask task = new UpgradeTask(context);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // stateView is assigned before the executor starts, so it is already set
                        // when this posted Runnable runs.
                        stateView.setText(task.getResult());
                    }
                });
            }
        });
    }
}
