/*
 * Feeds a RecyclerView of live channels: setChannels stores the list and redraws, and each row is
 * inflated from one of two layouts chosen by ComponentContext.isCM, then filled by bindPosition
 * with name, number, current programme and icon. The current programme comes from
 * liveController.peekCurrentEpg; when nothing is cached, a request for the server's current day
 * goes to the controller and the programme view is tagged with the channel id. One highlighted row
 * is tracked in selectedView, which both updateSelection and the holder's setFocusedStyle write.
 * bindControllers supplies the controller and callback that binding reads.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.MarqueeTextView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.epg.LiveEpgPanel;
import com.brivelia.live.listener.ChannelFocusListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChannelAdapter extends RecyclerView.Adapter {

    ChannelFocusListener listener;
    ArrayList<LiveChannel> channels;
    ChannelDao channelDao;

    /**
     * Produces an eight-digit year, month and day string, used as the day key passed to
     * requestEpgInfo.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Item view currently drawn in the focused style, so the next updateSelection can switch it
     * back.
     */
    private View selectedView;
    /**
     * Only stored and returned; binding here does not read it.
     */
    private int selectedIndex = 0;
    private LiveControllerManager liveController;
    private LiveEpgPanel.Callback callback;
    /**
     * Used for the Glide loads and the ScreenParameter size fitting in updateChannelIcon.
     */
    private Context context;

    public ChannelAdapter(Context context) {
        this.context = context;
        channelDao = new ChannelDao(context);
    }

    public final void setListener(ChannelFocusListener listener) {
        this.listener = listener;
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

    public final void setSelectedView(View view) {
        updateSelection(view);
    }

    public final LiveChannel getItem(int position) {
        return getChannel(position);
    }

    public final void bindControllers(LiveControllerManager liveController,
                                       LiveEpgPanel.Callback callback) {
        this.liveController = liveController;
        this.callback = callback;
    }

    /**
     * Returns null for a missing list or an out-of-range position: with three channels, positions
     * 0 to 2 return a channel and 3 or -1 return null.
     */
    public final LiveChannel getChannel(int position) {
        if (channels != null && position >= 0 && position <= channels.size() - 1)
            return channels.get(position);
        return null;
    }

    public final void setChannels(ArrayList<LiveChannel> channels) {
        // The old row may be rebound to another channel after the refresh, so it is forgotten
        // rather than restyled later by updateSelection.
        this.selectedView = null;
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == channels ? 0 : channels.size();
    }

    /**
     * Both views must carry a ChannelViewHolder tag, which onCreateViewHolder sets. Passing null
     * only unstyles the current row.
     */
    public final void updateSelection(View newSelectedView) {
        if (selectedView != null) {
            ((ChannelViewHolder)selectedView.getTag()).setFocusedStyle(false);
            selectedView = null;
        }
        if (newSelectedView != null) {
            ((ChannelViewHolder)newSelectedView.getTag()).setFocusedStyle(true);
            // setFocusedStyle(true) has already stored the holder's item view here, which is the
            // same view when a row is passed.
            selectedView = newSelectedView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ComponentContext.isCM ? R.layout.ly_item_epg_channel_cm : R.layout.ly_item_epg_channel, parent, false);
        ChannelViewHolder vh = new ChannelViewHolder(itemView);
        // The tag is how updateSelection reaches the holder from a bare View.
        itemView.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChannelViewHolder) holder).bindPosition(position);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        ChannelViews views = new ChannelViews();

        public ChannelViewHolder(View itemView) {
            super(itemView);

            views.itemView = itemView;
            views.playTagView = itemView.findViewById(R.id.imgPlayTag);

            // Only the CM layout has a number view; otherwise it stays null, which is why later
            // uses check it.
            if (ComponentContext.isCM) {
                views.channelNumberView = itemView.findViewById(R.id.channelNumber);
            }

            views.channelNameView = itemView.findViewById(R.id.channelName);
            views.channelTsView = itemView.findViewById(R.id.channel_ts);

            views.nowProgramView = itemView.findViewById(R.id.nowProgram);
            views.nowProgramView.setSpeedMode(2);
            // Each handler is given both this holder and the adapter.
            itemView.setOnFocusChangeListener(new ChannelFocusChangeListener(this, ChannelAdapter.this));
            itemView.setOnClickListener(new ChannelClickListener(this, ChannelAdapter.this));
            itemView.setOnKeyListener(new ChannelKeyListener(this, ChannelAdapter.this));
            itemView.setOnLongClickListener(new ChannelLongClickListener(this, ChannelAdapter.this));
        }

        public final void setFocusedStyle(boolean focused) {
            // Only the focused branch records selectedView; clearing it is left to
            // updateSelection.
            if (focused) {
                selectedView = views.itemView;
                views.channelNameView.setTextColor(0xFFFFFFFF);
                if (views.nowProgramView != null) {
                    views.nowProgramView.setTextColor(0xFFFFFFFF);
                }
            } else {
                views.channelNameView.setTextColor(ComponentContext.isCM ? 0xBAFFFFFF : 0xFF999999);
                if (views.nowProgramView != null) {
                    views.nowProgramView.setTextColor(ComponentContext.isCM ? 0xBAFFFFFF : 0xFF999999);
                }
            }

            // The non-CM layout collapses the play tag with GONE, while the CM layout keeps its
            // space with INVISIBLE and shows the channel number in that place when unfocused.
            if (!ComponentContext.isCM) {
                views.playTagView.setVisibility(focused ? View.VISIBLE : View.GONE);
            } else {
                if (views.channelNumberView != null) {
                    views.channelNumberView.setVisibility(focused ? View.INVISIBLE : View.VISIBLE);
                }
                views.playTagView.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
            }
        }

        public final void bindPosition(int position) {
            // The position must lie inside the list; RecyclerView passes only positions below
            // getItemCount.
            LiveChannel channel = channels.get(position);

            views.channelNameView.setTag(channel);
            // Reset before the null check so a recycled row does not keep the play tag of the
            // channel it showed before.
            views.playTagView.setVisibility(ComponentContext.isCM ? View.INVISIBLE: View.GONE);

            if (channel == null) {
                return;
            }

            if (callback != null) {
                // The highlight follows the channel the callback reports as current, not keyboard
                // focus.
                setFocusedStyle(channel.equals(callback.getLiveChannel()));
                // With the number shown, channel 5 named "News" reads "5 News"; otherwise just
                // "News".
                views.channelNameView.setText(callback.isShowChannelNo() ? (channel.number + " " + channel.name) : channel.name);
            }

            if (ComponentContext.isCM && views.channelNumberView != null) {
                views.channelNumberView.setText("" + channel.number);
            }

            views.nowProgramView.setText("");
            // Reads as (no EPG and no replay) or simple version: a channel with replay but no EPG,
            // outside the simple version, still takes the EPG branch.
            if (!channel.hasEpg && !channel.hasReplay || callback.isSimpleVersion()) {
                if (channel.hasDescription) {
                    views.nowProgramView.setText(channel.description);
                } else {
                    views.nowProgramView.setText("");
                }

            } else {
                views.nowProgramView.setText("");
                // A cached programme is shown at once; the request below runs only when nothing is
                // cached for this channel.
                EpgProgram liveEpg = liveController.peekCurrentEpg(channel);
                LogUtil.i("liveEpg.mTitle = " + liveEpg);
                if (liveEpg != null) {
                    views.nowProgramView.setText(liveEpg.title);
                    LogUtil.i("liveEpg.mTitle = " + liveEpg.title);
                } else {
                    // no cached EPG yet: tag the view with the channel and request today's EPG
                    views.nowProgramView.setTag(channel.id);
                    // The day is taken from server time, not device time, so the request matches
                    // the server's calendar day.
                    liveController.requestEpgInfo(channel, dateFormat.format(new Date(SoManagerUtil.getServerTime())));
                }
            }

            updateChannelIcon(channel);
        }

        /**
         * An icon URL wins over the favourite flag; a channel with neither hides the icon view
         * entirely.
         */
        private void updateChannelIcon(LiveChannel channel) {
            if (!TextUtils.isEmpty(channel.iconUrl)) {
                views.channelTsView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) views.channelTsView.getLayoutParams();
                views.channelTsView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                // Width and height are fitted to the screen from design sizes of 34 by 24.
                params.width = ScreenParameter.getFitWidth(context, 34);
                params.height = ScreenParameter.getFitHeight(context, 24);

                Glide.with(context)
                        .load(channel.iconUrl)
                        .placeholder(R.drawable.ic_live_default)
                        .error(R.drawable.ic_live_default)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(views.channelTsView);

            } else if (channel.isFavorite) {

                views.channelTsView.setVisibility(View.VISIBLE);
                views.channelTsView.setImageResource(ComponentContext.isCM ? R.drawable.ic_cm_xin : R.drawable.ic_xw_lb_sc);

                ViewGroup.LayoutParams layoutParams = views.channelTsView.getLayoutParams();
                // The favourite icon is 26 wide in the CM layout and 24 otherwise, always 24 high.
                layoutParams.width = ScreenParameter.getFitWidth(context, ComponentContext.isCM ? 26 : 24);
                layoutParams.height = ScreenParameter.getFitHeight(context, 24);
                views.channelTsView.setLayoutParams(layoutParams);
            } else {
                views.channelTsView.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the row's child views, looked up once when the holder is built.
         */
        private final class ChannelViews {
            View itemView;
            View playTagView;

            TextView channelNumberView;
            TextView channelNameView;
            MarqueeTextView nowProgramView;
            ImageView channelTsView;
        }
    }
}
