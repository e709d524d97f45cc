/*
 * Shows one channel's programme list: setPrograms stores the list, and onBindViewHolder fills each
 * row with title, a start-end time range and a tag icon chosen from the programme's play state at
 * server time. The programme returned by liveController.getLiveEpg() is marked as playing: in the
 * CM layout it shows the playing indicator instead of the tag, and otherwise it gets the selected
 * text colour list. bindControllers must supply liveController before rows are bound, since
 * binding reads it for every non-null programme.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.JumpMusicView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.epg.LiveEpgPanel;
import com.brivelia.live.listener.ChannelFocusListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class EpgAdapter extends RecyclerView.Adapter {

    ChannelFocusListener listener;

    private ArrayList<EpgProgram> programs;
    private int selectedIndex = 0;

    /**
     * Used only to compare raw offsets with the device zone; the formatting itself uses the
     * device's default zone.
     */
    private TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
    private LiveControllerManager liveController;
    private LiveEpgPanel.Callback callback;
    private Context context;

    public EpgAdapter(Context context) {
        this.context = context;
    }

    public final void setListener(ChannelFocusListener listener) {
        this.listener = listener;
    }

    public final void bindControllers(LiveControllerManager liveController,
                                       LiveEpgPanel.Callback callback) {
        this.liveController = liveController;
        this.callback = callback;
    }

    public final EpgProgram getProgram(int position) {
        if (programs != null && position >= 0 && position <= programs.size() - 1) {
            return programs.get(position);
        }
        return null;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * The panel's listener uses these names for the selection and the items.
     */
    public final int getSelectedPosition() {
        return selectedIndex;
    }

    public final void setSelectedPosition(int position) {
        selectedIndex = position;
    }

    public final EpgProgram getItem(int position) {
        return getProgram(position);
    }

    public final void setPrograms(ArrayList<EpgProgram> programs) {
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == programs ? 0 : programs.size();
    }

    /**
     * Returns the start or end time as text. When the device's raw offset equals that of
     * Asia/Shanghai, a 20:00 start reads "20:00"; otherwise the month and day follow after a
     * slash. Only raw offsets are compared, so daylight saving is ignored and any other zone with
     * the same offset also gets the short form.
     */
    private String formatTime(EpgProgram program, boolean start) {
        if (program == null) return "";
        SimpleDateFormat dateFormat;
        String timeDesc;
        if (TimeZone.getDefault().getRawOffset() == timeZone.getRawOffset()) {
            dateFormat = new SimpleDateFormat("HH:mm");
            timeDesc = (start ? dateFormat.format(new Date(program.startTime))
                    : dateFormat.format(new Date(program.endTime)));

        } else {
            dateFormat = new SimpleDateFormat("HH:mm/MM-dd");
            timeDesc = (start ? dateFormat.format(new Date(program.startTime))
                    : dateFormat.format(new Date(program.endTime)));
        }
        return timeDesc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ComponentContext.isCM ? R.layout.ly_item_epg_program_cm : R.layout.ly_item_epg_program, parent, false);
        EpgViewHolder vh = new EpgViewHolder(itemView);
        itemView.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpgViewHolder vh = (EpgViewHolder) holder;
        EpgProgram program = programs.get(position);
        // Server time rather than device time decides whether a programme is live, past or ahead.
        long now = SoManagerUtil.getServerTime();

        if (program == null) {
            return;
        }

        // Only states 0 and -1 are acted on below; any other value leaves the tag icon empty.
        int playState = program.getPlayState(now);
        LogUtil.i("time -> " + now);
        LogUtil.i("modifyState -> " + playState);
        vh.views.nameView.setText(program.title);

        // state 0 gets the live icon, -1 with a replay source gets the replay icon
        Drawable tagIconDrawable = null;
        // A null drawable here clears the icon a recycled row may still show.
        if (playState == 0) {
            tagIconDrawable = context.getResources()
                    .getDrawable(ComponentContext.isCM ? R.drawable.ic_live_cm_zbz : R.drawable.ic_live_zhib);
        } else if (playState == -1 && !TextUtils.isEmpty(program.replayUrl)) {
            tagIconDrawable = context.getResources()
                    .getDrawable(ComponentContext.isCM ? R.drawable.ic_live_cm_hk : R.drawable.ic_live_huikan);
        }

        if (ComponentContext.isCM) {
            // The playing programme is matched by identity, not equals, so it must be the same
            // object the controller holds. A live programme at selectedIndex also shows the
            // indicator.
            if (program == liveController.getLiveEpg() || (playState == 0 && selectedIndex == position)) {
                vh.views.playTagView.setVisibility(View.VISIBLE);
                vh.views.tagView.setVisibility(View.INVISIBLE);
            } else {
                vh.views.playTagView.setVisibility(View.INVISIBLE);
                vh.views.tagView.setVisibility(View.VISIBLE);
                vh.views.tagView.setImageDrawable(tagIconDrawable);
            }
        } else {
            // Outside CM the tag is always set, and a null drawable hides it.
            vh.views.tagView.setImageDrawable(tagIconDrawable);
        }

        // A programme from 20:00 to 21:30 reads "20:00-21:30" when the time zones match.
        vh.views.timeView.setText(formatTime(program, true) + "-" + formatTime(program, false));

        if (!ComponentContext.isCM) {
            // Colour state lists let the row's colour change with its view state.
            if (program == liveController.getLiveEpg()) {
                vh.views.nameView.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg_selected));
                vh.views.timeView.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg_selected));
            } else {
                vh.views.nameView.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg));
                vh.views.timeView.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg));
            }
        }
    }

    public class EpgViewHolder extends RecyclerView.ViewHolder {

        EpgViews views = new EpgViews();

        public EpgViewHolder(View itemView) {
            super(itemView);
            views.nameView = itemView.findViewById(R.id.programName);
            views.timeView = itemView.findViewById(R.id.programTime);
            views.tagView = itemView.findViewById(R.id.programTag);
            // The playing indicator exists only in the CM layout and is read only in the CM branch
            // of binding.
            if (ComponentContext.isCM) {
                views.playTagView = itemView.findViewById(R.id.imgPlayTag);
            }

            // Each handler is given both this holder and the adapter.
            itemView.setOnFocusChangeListener(new EpgFocusChangeListener(this, EpgAdapter.this));
            itemView.setOnClickListener(new EpgClickListener(this, EpgAdapter.this));
            itemView.setOnKeyListener(new EpgKeyListener(this, EpgAdapter.this));
        }

        private final class EpgViews {
            TextView nameView;
            TextView timeView;
            ImageView tagView;
            JumpMusicView playTagView;
        }
    }
}
