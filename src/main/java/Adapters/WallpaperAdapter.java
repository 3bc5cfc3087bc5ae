/*
 * Shows UWallpaper thumbnails as rounded tiles whose corner radius scales with the screen width. A
 * tap first goes through AdsLoader.showInter, and only its callback opens WallpaperListViewer.
 * Before the viewer is launched, the adapter's whole list and the chosen wallpaper are placed in
 * static fields on it. The launch goes through MainActivity.activity.showInterstitial when that
 * static reference is set, and otherwise through this adapter's activity directly.
 */
package Adapters;

import Interfaces.IRun;

import Models.UWallpaper;

import Utils.Uscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welneza.art.AdsLoader;
import com.welneza.art.App;
import com.welneza.art.MainActivity;
import com.welneza.art.R;
import com.welneza.art.UnifiedNativeAdViewHolder;
import com.welneza.art.WallpaperListViewer;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<UWallpaper> list;
    public boolean fileTypeCheck = false;
    public boolean allowDownload = false;
    public boolean allowDelete = false;
    Activity activity;


    public WallpaperAdapter(List<UWallpaper> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 inflates the native ad layout. onBindViewHolder casts every holder to
        // MyViewHolder, so binding depends on getItemViewType never returning 2.
        if (viewType == 2) {

            View unifiedNativeLayoutView = LayoutInflater.from(activity).inflate(R.layout.ad_unified, parent, false);

            return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final UWallpaper wallpaper = list.get(position);

        MyViewHolder holder = (MyViewHolder) viewHolder;

        // The lock icon is hidden on every bind, so a recycled view never keeps it visible.
        holder.lock.setVisibility(View.GONE);

        // The radius is one fortieth of the screen width, so a width of 1080 gives 27 px. Any
        // width under 40, including 0, would give 0, which is raised to 1 because Glide's
        // RoundedCorners requires a positive radius.
        int radius = Uscreen.width / 40;
        if (radius <= 0) radius = 1;

        Glide.with(App.c()).load(wallpaper.getThumbLink())
                .placeholder(R.drawable.loading).error(R.drawable.no_image)
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .into(holder.image);

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallpaper opens from the IRun callback passed to showInter, not directly
                // from the tap.
                AdsLoader.showInter(activity, new IRun() {
                    @Override
                    public void run(Object obj) {
                        openWallpaper(wallpaper);
                    }
                });
            }
        });
    }

    private void openWallpaper(UWallpaper currentWallpaper) {
        Intent intent = new Intent(activity, WallpaperListViewer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The viewer receives this adapter's list reference itself, together with the tapped item,
        // and both are assigned before the intent is launched.
        WallpaperListViewer.wallpapers = list;
        WallpaperListViewer.currentWallpaper = currentWallpaper;

        // The MainActivity.activity static reference is null-checked; when it is absent, the
        // intent starts from the adapter's own activity.
        if (MainActivity.activity != null)
            MainActivity.activity.showInterstitial(intent);
        else
            activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a wallpaper; native ad rows (type 2) are never produced
        return 1;
    }

    /**
     * The holder caches the lock, image and title views once, so binding does no repeated view
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent, bottomButtons;
        public TextView title;
        ImageView image, lock;


        public MyViewHolder(View view) {
            super(view);
            this.parent = view;

            lock = parent.findViewById(R.id.lock);
            image = parent.findViewById(R.id.image);
            title = parent.findViewById(R.id.title);
        }
    }
}
