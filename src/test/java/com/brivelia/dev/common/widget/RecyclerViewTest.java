package com.brivelia.dev.common.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecyclerViewTest {

    private RecyclerView list;
    private Button left;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        left = new Button(activity);
        left.setFocusableInTouchMode(true);
        row.addView(left, new LinearLayout.LayoutParams(200, 100));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView item = new TextView(parent.getContext());
                item.setFocusableInTouchMode(true);
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new android.support.v7.widget.RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("频道" + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        row.addView(list, new LinearLayout.LayoutParams(400, 600));
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linearVerticalManagerKeepsUpAndDownInsideTheList() {
        list.setFocusManager(new RecyclerView.LinearVerticalFocusManager());
        View first = list.getChildAt(0), last = list.getChildAt(2);
        first.requestFocus();
        assertSame(first, list.focusSearch(first, View.FOCUS_UP));
        assertSame(list.getChildAt(1), list.focusSearch(first, View.FOCUS_DOWN));
        last.requestFocus();
        assertSame(last, list.focusSearch(last, View.FOCUS_DOWN));
        assertSame(left, list.focusSearch(last, View.FOCUS_LEFT));
    }

    @Test
    public void focusManagerGetsTheSearchAndDecidesTheResult() {
        final Object[] seen = new Object[4];
        list.setFocusManager(new RecyclerView.FocusManager() {
            @Override
            public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View next, int direction) {
                seen[0] = parent;
                seen[1] = focused;
                seen[2] = next;
                seen[3] = direction;
                return left;
            }
        });
        View first = list.getChildAt(0);
        first.requestFocus();
        assertSame(left, list.focusSearch(first, View.FOCUS_DOWN));
        assertArrayEquals(new Object[]{list, first, list.getChildAt(1), View.FOCUS_DOWN}, seen);
    }
}
