/*
 * Full-screen detail screen for one wallpaper handed in through the static `wallpaper` field. It
 * loads the image with Glide and offers favoriting through FileUtils, saving to the gallery,
 * sharing the downloaded file, opening a plain viewer and setting the wallpaper. Saving and
 * setting run only inside the IRun callback passed to AdsLoader.showInter. Setting opens a dialog
 * that picks home, lock or both as type 0, 1 or 2. A background AsyncTask then decodes the
 * downloaded file, center-crops it to the screen's aspect ratio, scales it to the screen size and
 * passes it to WallpaperManager while a loading dialog is shown.
 */
package com.welneza.art;

import Interfaces.IRun;

import Models.UWallpaper;

import Utils.FileUtils;
import Utils.ImageUtils;
import Utils.Uscreen;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.welneza.art.ui.bassActivity;

import java.io.File;
import java.io.IOException;

public class ActivityImageViewer extends bassActivity {
    ImageView image, fav, setWallpaper, download, share;
    View buttons;
    TextView title;
    ImageView close;
    /**
     * Set by the caller before launch; onCreate finishes at once when it is null.
     */
    public static UWallpaper wallpaper;

    private void hideStatusBar() {
        // hide the status bar here
        View decorView = getWindow().getDecorView();
        // Only the fullscreen flag is set, so the status bar is hidden while the navigation bar
        // stays.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The null check comes before hiding the status bar and inflating the layout, so a missing
       // wallpaper closes the screen without building any views.
       if(wallpaper==null)
       {
           finish();
           return;
       }

        hideStatusBar();
        setContentView(R.layout.activity_image_viewer);
        buttons = findViewById(R.id.buttons);
        image = findViewById(R.id.image);
        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        share = findViewById(R.id.share);
        fav = findViewById(R.id.fav);
        download=findViewById(R.id.save);


        setWallpaper = findViewById(R.id.main_action);
        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActionClicked();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save happens only when AdsLoader invokes this callback; its parameter is
                // ignored.
                AdsLoader.showInter(ActivityImageViewer.this, new IRun() {
                    @Override
                    public void run(Object param) {
                            saveWallpaperToGallery();
                    }
                });

            }
        });
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallpaper is passed to the plain viewer through its static field before that
                // screen starts.
                ActivityViewWallpaper.wallpaper=wallpaper;
                startActivity(new Intent(ActivityImageViewer.this,ActivityViewWallpaper.class));
            }
        });


        updateLike();
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null result from isOnFavorite means the wallpaper is already a favorite,
                // so a tap toggles it. Only adding calls App.c().post(id, 2); removing posts
                // nothing. The icon is refreshed afterwards in both cases.
                if (FileUtils.isOnFavorite(wallpaper) != null) {
                    FileUtils.removeFromFavs(wallpaper);
                } else {
                    App.c().post(wallpaper.id, 2);
                    FileUtils.addToFavorite(wallpaper);
                }
                updateLike();
            }
        });


        // The button bar starts invisible and fades in over 600 ms after a 300 ms delay.
        buttons.setAlpha(0);
        buttons.animate().alpha(1).setDuration(600).setStartDelay(300).start();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareClicked();
            }
        });

        String link = wallpaper.getLink();

        Log.e("tag1", "displaying wallpaper from link " + link);
        Glide.with(this).asBitmap().load(link).into(image);
    }

    private void saveWallpaperToGallery()
    {
        // The gallery copy is made from the downloaded file path, not from the link Glide
        // displays.
        Log.e("tag1","saving wallpaper to gallery : "+ wallpaper.getDownloadPath());
        ImageUtils.copyImageToGallery(this, wallpaper.getDownloadPath());
        // The toast is shown without checking any result from the copy.
        Toast.makeText(this, "Wallpaper saved to gallery", Toast.LENGTH_SHORT).show();
        // The listener is removed and the button dimmed, so the wallpaper can be saved only once
        // per visit to this screen.
        download.setOnClickListener(null);
        download.setAlpha(0.5f);
    }
    private void mainActionClicked() {
        wallpaper.isSaved();
        showSetAs();
    }

    void showSetAs() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.set_as_layout);
        // The dialog panel is sized to 70% of the screen width, e.g. 1080 px gives 756 px.
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (Uscreen.width * .7);
        dialog.findViewById(R.id.wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Type 0 sets only the home screen wallpaper.
                setWallpaperProcess(wallpaper.getDownloadPath(), 0);
            }
        });
        // Tapping the panel background closes the dialog without an action.
        dialog.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.lockscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Type 1 sets only the lock screen wallpaper.
                setWallpaperProcess(wallpaper.getDownloadPath(), 1);
            }
        });
        dialog.findViewById(R.id.both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Type 2 sets home and then lock.
                setWallpaperProcess(wallpaper.getDownloadPath(), 2);
            }
        });
        dialog.show();
    }

    private void setWallpaperProcess(final String path, final int type) {
        AdsLoader.showInter(this, new IRun() {
            @Override
            public void run(Object param) {
                // Uscreen is initialised again before the task runs, because the crop and scale
                // read Uscreen.width and Uscreen.height.
                Uscreen.Init(ActivityImageViewer.this);
                showLoading();
                new setWallpaperAsync(path, type).execute();
            }
        });

    }

    /**
     * Shows the filled heart when the wallpaper is among the favorites and the empty one
     * otherwise; called on create and after each toggle.
     */
    void updateLike()
    {
        if (FileUtils.isOnFavorite(wallpaper) != null) {
            fav.setImageResource(R.drawable.ic_like);
        } else {
            fav.setImageResource(R.drawable.ic_like_empty);
        }
    }
    /**
     * Builds a content URI for the downloaded file through FileProvider with a fixed authority,
     * which throws if the file lies outside the paths set up for that provider. The share carries
     * the image and a store link for this package as text.
     */
    private void share(String downloadpath) {
        File file = new File(downloadpath);
        if (file.exists())
            Log.e("tag1", "share file " + file.getPath() + "  " + file.length());
        Uri path = FileProvider.getUriForFile(App.c(), "com.beautiful.wallpapers.best.hdwallpapers.nature.backgrounds.beach", file);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser is started from the application context rather than this activity, which
            // is why it needs FLAG_ACTIVITY_NEW_TASK.
            Intent i = Intent.createChooser(sharingIntent, "Share Image using");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.c().startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(App.c(), "No application found to open this file.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the given bitmap as the home or lock wallpaper. From API 24 the flag picks the target
     * and allowBackup is true; below API 24 there is no such choice, so both branches set the
     * single system wallpaper. Returns false only when WallpaperManager throws IOException.
     */
    private boolean setWallpaperBmp(Bitmap bmp, boolean lock) {
        WallpaperManager manager = WallpaperManager.getInstance(this);
        try {

            if (lock) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(bmp, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    manager.setBitmap(bmp);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(bmp, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    manager.setBitmap(bmp);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sharing does nothing until the wallpaper has been downloaded.
     */
    private void shareClicked() {
        if (wallpaper.isDownloaded()) {
            share(wallpaper.getDownloadPath());
        }
    }
    /**
     * Decodes, crops, scales and applies the wallpaper off the UI thread. The result is the
     * applied bitmap on success and null on any failure. When bmpImage is already set, decoding is
     * skipped and that bitmap is applied as is.
     */
    class setWallpaperAsync extends AsyncTask {
        public Bitmap bmpImage;
        String path;
        int type;

        public setWallpaperAsync(String path, int type) {
            this.path = path;
            this.type = type;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A non-null result means the wallpaper was set; the bitmap is recycled, since
            // WallpaperManager no longer needs it here.
            if (o != null) {
                ((Bitmap) o).recycle();
                Toast.makeText(ActivityImageViewer.this, getString(R.string.wallpaperSet), Toast.LENGTH_LONG).show();
                hideLoading();
            } else {
                hideLoading();
                Toast.makeText(ActivityImageViewer.this, getString(R.string.setWlp_somethingwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            File f = new File(path);
            // A missing file or an undecodable image returns null, which leads to the error toast.
            if (f.exists()) {
                Bitmap bmpImage = this.bmpImage;
                if (bmpImage == null) {
                    Bitmap b = BitmapFactory.decodeFile(path);
                    if (b == null)
                        return null;
                    int imgWidth = b.getWidth();
                    int imgHeight = b.getHeight();


                    // The crop keeps the full side that is relatively too short and trims the
                    // other, centered. E.g. a 1000x2000 image on a 1080x1920 screen: imgRatio 2.0
                    // > 1.78, so height = 1000*1.78 = 1777, y = (2000-1777)/2 = 111, width 1000. A
                    // 2000x1000 image: ratio 0.5, so width = 1000/1.78 = 562, x = (2000-562)/2 =
                    // 719, height 1000.
                    float imgRatio = imgHeight / (float) imgWidth;
                    float scrRatio = Uscreen.height / (float) Uscreen.width;
                    int x = 0, y = 0, width = 0, height = 0;
                    if (imgRatio > scrRatio) {
                        //crop to height
                        height = (int) (imgWidth * scrRatio);
                        y = Math.abs(b.getHeight() - height) / 2;
                        width = imgWidth;
                    } else {
                        //crop to width
                        width = (int) (imgHeight / scrRatio);
                        x = Math.abs(b.getWidth() - width) / 2;
                        height = imgHeight;
                    }
                    Log.e("tag2", "crop rect is " + x + "," + y + "," + width + "," + height + " img ratio " + imgRatio + "device ratio " + scrRatio + " img size " + b.getWidth() + "/" + b.getHeight());
                    b = Bitmap.createBitmap(b, x, y, width, height);

                    Log.e("tag2", "croped bmp size " + b.getWidth() + "/" + b.getHeight());
                    // The cropped region is scaled with filtering to exactly the screen size, so
                    // its aspect ratio already matches.
                    bmpImage = Bitmap.createScaledBitmap(b, Uscreen.width, Uscreen.height, true);
                    Log.e("tag2", "scaled bmp size " + bmpImage.getWidth() + "/" + bmpImage.getHeight());
                }
                // Type 2 succeeds only if both calls succeed, and the lock call is skipped when
                // the home call fails; any other type value returns null.
                if (type == 1) {
                    if (setWallpaperBmp(bmpImage, true))
                        return bmpImage;
                } else if (type == 0) {
                    if (setWallpaperBmp(bmpImage, false))
                        return bmpImage;
                } else if (type == 2) {
                    if (setWallpaperBmp(bmpImage, false))
                        if (setWallpaperBmp(bmpImage, true))
                            return bmpImage;
                }
            }
            return null;

        }
    }

    /**
     * The loading dialog currently shown, or null when none is open.
     */
    Dialog loadingDialog;
    void showLoading()
    {
        loadingDialog = new Dialog(this);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.show();
        // The width is set after show(), to 80% of the screen width, e.g. 1080 px gives 864 px.
        int width = (int) (Uscreen.width * .8);
        loadingDialog.findViewById(R.id.bg).getLayoutParams().width = width;
    }
    void hideLoading()
    {
        // Returns at once when no dialog is open, so a second call from onDestroy after
        // onPostExecute does nothing.
        if(loadingDialog==null)return;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
        catch (Exception e)
        {}
        loadingDialog=null;
    }

    /**
     * Closes any loading dialog still open when the screen is destroyed, e.g. if it ends while the
     * task is running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }


}
