/*
 * Shows one wallpaper's image on its own with a close button. The inherited `full` flag is set
 * before super.onCreate runs. The wallpaper comes from the static field, which the detail screen
 * sets before launching this one. A null wallpaper ends the screen, and otherwise the link from
 * getLink is loaded into the image with Glide.
 */
package com.welneza.art;

import Models.UWallpaper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welneza.art.ui.bassActivity;

public class ActivityViewWallpaper extends bassActivity {
/**
 * Set by the caller before launch; onCreate finishes the screen when it is null.
 */
public static UWallpaper wallpaper;
ImageView image;
ImageView close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        full = true;
        super.onCreate(savedInstanceState);
        // The check comes before setContentView, so a missing wallpaper closes the screen without
        // inflating its layout.
        if(wallpaper==null)
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_view_wallpaper);
        image=findViewById(R.id.wallpaper);
        close=findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();}
        });
        String link=wallpaper.getLink();
        Log.e("tag1","displaying wallpaper from link "+link);
        Glide.with(this).asBitmap().load(link).into(image);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
