/*
 * Routes taps on the custom-number keypad grid into the panel's customNumLayout.
 */
package com.brivelia.live.epg;

import android.util.Log;
import android.view.View;

import com.brivelia.live.pop.EditCustomPop;
import com.brivelia.live.view.MyGridLayout;

final class CustomItemClickListener implements MyGridLayout.OnItemClickListener {

    private final LiveEpgPanel page;

    CustomItemClickListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onItemClick(View v, int index) {
        Log.d("taylor", "v = "+v+" index = "+index);
        // The icon index deletes the last character and index 11 submits. Other indexes below
        // keyLabels.length append that label and submit at once when append returns true. Any
        // other index is ignored.
        if(index == EditCustomPop.iconIndex){
            page.customNumLayout.deleteLast();
        }else if(index == 11){
            page.submitCustomNumber();
        }else if(index < EditCustomPop.keyLabels.length){
            if(page.customNumLayout.append(EditCustomPop.keyLabels[index])){
                page.submitCustomNumber();
            }
        }
    }
}
