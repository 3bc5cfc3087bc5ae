package com.welneza.art;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for a native ad (layout ad_unified, view type 2 of WallpaperAdapter).
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    public UnifiedNativeAdViewHolder(View view) {
        super(view);
    }
}
