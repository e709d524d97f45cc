package com.brivelia.live.epg;

import com.brivelia.live.adapter.TypeAdapter;

/**
 * The count shown under a type marked showCount: the number of channels the channel column lists.
 */
final class TypeCountProvider implements TypeAdapter.CountProvider {

    private final LiveEpgPanel page;

    TypeCountProvider(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.channelAdapter != null ? page.channelAdapter.getItemCount() : 0;
    }
}
