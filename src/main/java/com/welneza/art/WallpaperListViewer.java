/*
 * Shows a list of wallpapers, passed in through the static wallpapers and currentWallpaper fields,
 * as swipeable pages that shrink and fade away from the centre, and cross-fades a blurred copy of
 * the selected page's thumbnail behind them. Selecting a page moves the wallpaper's viewer
 * download callback to the new wallpaper. Actions that need the downloaded file, such as share,
 * park themselves in afterDownload and rerun when that callback reports data. Other methods crop,
 * scale and apply an image as home or lock wallpaper, or hand the file to a share or "Set as"
 * chooser. The static showTimerDialog lets the user pick an interval and target screen, saves them
 * as preferences and starts the app's timer.
 */
package com.welneza.art;

import Adapters.timersTimeAdapter;
import Adapters.wallpaperPagerAdapter;

import Interfaces.AsyncResponse;
import Interfaces.IRun;
import Interfaces.UCallback;
import Interfaces.callBack;

import Models.UWallpaper;
import Models.timerStep;

import Utils.BlureAsyncTask;
import Utils.FileUtils;
import Utils.Uscreen;
import Utils.prefloader;
import Utils.saveManager;

import Views.MyViewPager;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welneza.art.ui.bassActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListViewer extends bassActivity {

    /**
     * Set by the launching code before the activity starts. onCreate replaces it with its own
     * copy, and onDestroy clears it when the activity is finishing.
     */
    public static List<UWallpaper> wallpapers;
    /**
     * Chooses the initial page, and is replaced on each page change by setSelectedWallpaper. The
     * viewer download callback hangs on this object.
     */
    public static UWallpaper currentWallpaper;
    public View header;
    MyViewPager viewPager;
    TextView title;
    View loading;
    Dialog loadingDialog;
    ImageView blured;
    ImageView blured2;
    /**
     * A single pending action that runs once the current wallpaper's download reports ready. A
     * later doAfterDownload overwrites it, and onDataReady clears it after running it.
     */
    callBack afterDownload;

    /**
     * Holds the latest blur task. The previous one has its canceled flag set before a new one
     * takes its place.
     */
    BlureAsyncTask blureAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the empty-list check, so it is registered even when
        // the activity finishes at once. onDestroy unregisters it in both cases.
        listen();
        if (wallpapers == null || wallpapers.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_wallpaper_list_viewer);

        title = findViewById(R.id.title);
        loading = findViewById(R.id.loading);
        header = findViewById(R.id.header);

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClicked();
            }
        });

        viewPager = findViewById(R.id.viewPager);
        blured = findViewById(R.id.blured);
        blured2 = findViewById(R.id.blured2);

        // The pager and the indexOf lookup work on this activity's own list object. Later adds or
        // removes on the caller's list do not reach the adapter.
        List<UWallpaper> allList = new ArrayList<>();
        allList.addAll(wallpapers);
        wallpapers = allList;

        loading.setVisibility(View.GONE);
        wallpaperPagerAdapter pagerAdapter = new wallpaperPagerAdapter(getSupportFragmentManager(), wallpapers);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Width of one page slot, excluding padding. Before the pager is measured this can
                // be 0, which makes transformPos infinite or NaN. Both fall into the final branch,
                // giving 0.8.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int paddingLeft = viewPager.getPaddingLeft();
                // The offset is computed from the page's left edge against the scroll position
                // rather than from the position argument, so the pager's left padding is taken
                // into account. Example: pageWidth 1000, left 1500, scrollX 1000, padding 0 gives
                // 0.5.
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

                if (transformPos < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setScaleX(0.8f);
                    page.setScaleY(0.8f);
                    page.setAlpha(0.8f);
                } else if (transformPos <= 1) { // [-1,1]
                    // This equals 1 - |pos|. At pos 0.1 it is 0.9. At pos 0.3 it is 0.7, which the
                    // next line lifts to 0.8. A page more than 0.2 widths from centre therefore
                    // looks the same as an off-screen one.
                    float nearness = 0.5f - Math.abs(transformPos) + 0.5f;
                    float alpha = nearness < 0.8f ? 0.8f : nearness;
                    page.setAlpha(alpha);
                    page.setScaleX(alpha);
                    page.setScaleY(alpha);
                } else { // (1,+Infinity]
                    page.setAlpha(0.8f);
                    page.setScaleX(0.8f);
                    page.setScaleY(0.8f);
                }

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (wallpapers == null || wallpapers.size() <= 0) {
                    return;
                }
                // mAdView comes from the base activity. When present, it is shown again on every
                // page change.
                if (mAdView != null) mAdView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // Both selects the wallpaper and starts loading its blurred background.
                updateBackground(wallpapers.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (wallpapers == null) {
            return;
        }
        // indexOf matches with equals, so the initial page is found only if currentWallpaper is,
        // or equals, an element of the list.
        if (currentWallpaper != null) {
            viewPager.setCurrentItem(wallpapers.indexOf(currentWallpaper));
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Selects the starting wallpaper directly rather than relying on the page listener.
        // currentWallpaper must be non-null here because setSelectedWallpaper dereferences it.
        setSelectedWallpaper(currentWallpaper);

    }

    /**
     * Set by listen and read by isReceiverRegistered, so onDestroy unregisters only after a
     * registration.
     */
    boolean receiverRegistered = false;

    /**
     * Any broadcast with the "restart" action finishes this activity through the receiver below.
     */
    void listen(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("restart");
        registerReceiver(receiver, intentFilter);
        receiverRegistered = true;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Any loading dialog belongs to the previous wallpaper's wait, so it is dismissed first. The
     * old wallpaper's viewer callback is detached so its download events no longer drive this
     * screen. Then a new one is attached to the given wallpaper.
     */
    public void setSelectedWallpaper(UWallpaper uWallpaper) {
        hideLoading();
        if(currentWallpaper != null) {
            currentWallpaper.setViewerDownloadCallback(null);
        }
        currentWallpaper = uWallpaper;
        currentWallpaper.setViewerDownloadCallback(new UCallback() {
            @Override
            public void onDataReady(Object data) {
                // The dialog is hidden and then the pending action runs once. It is cleared after
                // the call returns.
                hideLoading();
                updateLayout();
                if (afterDownload != null) {
                    afterDownload.call(null);
                }
                afterDownload = null;
            }

            @Override
            public void onFaild(int code) {
                // afterDownload is not cleared on failure, so the pending action can still run on
                // a later onDataReady.
                Toast.makeText(WallpaperListViewer.this, "Faild", Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    private void updateLayout() {
    }


    /**
     * When the file is missing, this method queues itself as the pending action. Sharing then
     * happens when the wallpaper's callback reports data.
     */
    private void shareClicked() {
        if (currentWallpaper.isDownloaded()) {
            share(currentWallpaper.getDownloadPath());
        } else {
            doAfterDownload(new callBack() {
                @Override
                public void call(Object btn) {
                    shareClicked();
                }
            });
        }
    }

    private void mainActionClicked() {
    }

    /**
     * Only shows the dialog and stores the action. The wait ends through the callback attached in
     * setSelectedWallpaper. A second call replaces the first action.
     */
    private void doAfterDownload(callBack callBack) {
        showLoading();
        afterDownload = callBack;
    }

    void cropperClicked(){
        // Re-queues itself to run again once the download reports ready.
        if(!currentWallpaper.isDownloaded()){
            doAfterDownload(new callBack() {
                @Override
                public void call(Object btn) {
                    cropperClicked();
                }
            });
        }
    }

    /**
     * Euclid's algorithm. gcd(1920, 1080) → (1080, 840) → (840, 240) → (240, 120) → (120, 0) →
     * 120.
     */
    int gcd(int p, int q) {
        if (q == 0) return p;
        return gcd(q, p % q);
    }

    /**
     * Puts the larger side first. 1920×1080 and 1080×1920 both give "16:9" with gcd 120. 500×500
     * takes the else branch and gives "1:1". Width and height must not both be 0, or the division
     * throws.
     */
    String ratio(int width, int height) {
        int gcd = gcd(width, height);
        if(width > height) {
            width = width / gcd;
            height = height / gcd;
            showAnswer(width, height);
            return "" + width + ":" + height;
        }else {
            width = width / gcd;
            height = height / gcd;
            showAnswer( height, width);
            return "" + height + ":" + width;
        }
    }

    void showAnswer(int width, int height) { Log.e("tag1","aspect ratio is "+width+":"+height);
    }

    /**
     * Copies the downloaded file to the wallpaper's saved location, then shows the confirmation
     * toast.
     */
    private void saveWallpaper() {
        FileUtils.copyFile(currentWallpaper.getDownloadPath(), currentWallpaper.getSavedPath());
        Toast.makeText(this, "Saved to gallery", Toast.LENGTH_SHORT).show();
    }

    void showLoading() {
        // A new dialog is built on each call, and only the newest is kept for hideLoading to
        // dismiss. The transparent window background leaves only the layout's own bg visible.
        loadingDialog = new Dialog(this);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.show();

        View bg = loadingDialog.findViewById(R.id.bg);
        ViewGroup.LayoutParams lp = bg.getLayoutParams();
        // 80% of the screen width, for example 1080 gives 864. Uscreen must already be
        // initialised.
        lp.width = (int) (Uscreen.width * 0.80);
    }

    void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // Nulling the field makes repeated calls harmless.
        loadingDialog = null;
    }

    private void setWallpaperProcess(String imagePath, int chosenOption) {
        // The background crop and scale read Uscreen.width and Uscreen.height, so the metrics are
        // filled before the task starts. chosenOption uses the task's type codes: 0 home, 1 lock,
        // 2 both.
        Uscreen.Init(this);
        showLoading();
        new setWallpaperAsync(imagePath, chosenOption).execute();
    }

    /**
     * doInBackground decodes, fits and applies the image off the main thread. onPostExecute runs
     * on the main thread to report the outcome. A non-null result means success and a null result
     * means failure.
     */
    class setWallpaperAsync extends AsyncTask {

        String path;
        /**
         * If set before execute, this bitmap is used as is, skipping decoding, cropping and
         * scaling.
         */
        public Bitmap bmpImage;
        int type;

        public setWallpaperAsync(String path, int type) {
            this.path = path;
            this.type = type;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                ((Bitmap) o).recycle();
                Toast.makeText(WallpaperListViewer.this, getString(R.string.wallpaperSet), Toast.LENGTH_LONG).show();
                hideLoading();
            } else {
                //display error
                hideLoading();
                Toast.makeText(WallpaperListViewer.this, getString(R.string.setWlp_somethingwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            File file = new File(path);
            // A missing or undecodable file returns null, which leads to the error toast.
            if (file.exists()) {
                Bitmap mBitmap = bmpImage;
                if (mBitmap == null) {
                    mBitmap = BitmapFactory.decodeFile(path);
                    if (mBitmap == null)
                        return null;

                    // crop to the device aspect ratio, then scale to the screen size
                    int w = mBitmap.getWidth();
                    int h = mBitmap.getHeight();
                    // Image 1000×3000 on a 1080×1920 screen: ratio1 3.0 > ratio2 1.7778, so h =
                    // 1777 and newY = (3000-1777)/2 = 611. Image 3000×1000: ratio1 0.333 ≤ ratio2,
                    // so w = 562 and newX = (3000-562)/2 = 1219.
                    float ratio1 = (float) h / (float) w;
                    float ratio2 = (float) Uscreen.height / (float) Uscreen.width;
                    int newX = 0;
                    int newY = 0;
                    if (ratio1 > ratio2) {
                        h = (int) ((float) w * ratio2);
                        newY = (Math.abs(mBitmap.getHeight() - h)) / 2;
                    } else {
                        w = (int) ((float) h / ratio2);
                        newX = (Math.abs(mBitmap.getWidth() - w)) / 2;
                    }
                    Log.e("tag2", "crop rect is " + newX + "," + newY + "," + w + "," + h + " img ratio " + ratio1 + "device ratio " + ratio2 + " img size " + mBitmap.getWidth() + "/" + mBitmap.getHeight());
                    // A centred crop to the screen's aspect, then a scale to exactly the screen
                    // size, so the result has no distortion.
                    mBitmap = Bitmap.createBitmap(mBitmap, newX, newY, w, h);
                    Log.e("tag2", "croped bmp size " + mBitmap.getWidth() + "/" + mBitmap.getHeight());
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, Uscreen.width, Uscreen.height, true);
                    Log.e("tag2", "scaled bmp size " + mBitmap.getWidth() + "/" + mBitmap.getHeight());
                }

                // For type 2 the home screen is set first. The && skips the lock screen if that
                // fails. A type outside 0 to 2 returns null.
                if (type == 1) {
                    return setWallpaperBitmap(mBitmap, true) ? mBitmap : null;
                } else if (type == 0) {
                    return setWallpaperBitmap(mBitmap, false) ? mBitmap : null;
                } else if (type == 2) {
                    return setWallpaperBitmap(mBitmap, false) && setWallpaperBitmap(mBitmap, true) ? mBitmap : null;
                }
            }
            return null;
        }
    }

    /**
     * On API 24 and later, the lock screen goes through FLAG_LOCK and the home screen uses the
     * three-argument overload. Both pass a null crop hint, meaning the whole bitmap, and allow
     * backup. Older versions have one setBitmap for both cases. Only an IOException yields false.
     */
    private boolean setWallpaperBitmap(Bitmap bitmap, boolean lockScreen) {
        WallpaperManager myWallpaperManager = WallpaperManager
                .getInstance(this);
        try {
            if (lockScreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setBitmap(
                            bitmap,
                            null,
                            true,
                            WallpaperManager.FLAG_LOCK);
                } else {
                    myWallpaperManager.setBitmap(bitmap);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setBitmap(
                            bitmap,
                            null,
                            true);
                } else {
                    myWallpaperManager.setBitmap(bitmap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Fits the longer side to the screen and scales the other in proportion. 2000×1000 with screen
     * width 1080 gives 1080×540. 1000×2000 with screen height 1920 gives 960×1920. A square image
     * takes both screen dimensions unchanged.
     */
    private Bitmap scaleBitmap(Bitmap mBitmap) {
        int bmpWidth = mBitmap.getWidth();
        int bmpHeight = mBitmap.getHeight();
        int maxWidth = Uscreen.width;
        int maxHeight = Uscreen.height;

        Log.v("Pictures", "Width and height are " + bmpWidth + "--"
                + bmpHeight);

        if (bmpWidth > bmpHeight) {
            // Landscape: keep the screen width, scale the height proportionally
            maxHeight = (int) (bmpHeight / ((float) bmpWidth / maxWidth));
        } else if (bmpHeight > bmpWidth) {
            // Portrait: keep the screen height, scale the width proportionally
            maxWidth = (int) (bmpWidth / ((float) bmpHeight / maxHeight));
        }

        Log.v("Pictures", "after scaling Width and height are " + maxWidth
                + "--" + maxHeight);

        mBitmap = Bitmap.createScaledBitmap(mBitmap, maxWidth, maxHeight,
                true);


        return mBitmap;

    }

    /**
     * Glide loads the thumbnail as a bitmap through submit, with no target view. The listener is
     * the only consumer, and returning false from it leaves Glide's normal handling in place.
     */
    private void updateBackground(UWallpaper wallpaper) {
        setSelectedWallpaper(wallpaper);
        updateLayout();
        String previewUrl = wallpaper.getThumbLink();


        //start blur proces
        Glide.with(this)
                .asBitmap()
                .load(previewUrl)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        if (blureAsyncTask != null) {
                            // Flags the earlier blur so it can be recognised as stale once a newer
                            // thumbnail has arrived.
                            blureAsyncTask.canceled = true;
                            blureAsyncTask = null;
                        }

                        // The thumbnail and the 0.2f and 10 arguments go to the blur task. Its
                        // output lands in setBackground.
                        blureAsyncTask = new BlureAsyncTask(resource, 0.2f, 10, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                setBackground((Bitmap) output);
                            }
                        });

                        return false;
                    }
                })
                .submit();


    }

    /**
     * The two stacked image views alternate, and take names the one that receives the next bitmap.
     * With take 0, blured gets the image and fades to 1 over 500 ms while blured2 fades to 0, and
     * take becomes 1. clearAnimation stops a fade still in progress before the new one starts.
     */
    private void setBackground(Bitmap resourceFinal) {
        if (take == 0) {
            blured.setImageBitmap(resourceFinal);
            blured.clearAnimation();
            blured.animate().alpha(1).setDuration(500).start();
            blured2.clearAnimation();
            take = 1;
            blured2.animate().alpha(0).setDuration(500).start();
        } else {
            blured2.setImageBitmap(resourceFinal);
            blured2.clearAnimation();
            blured2.animate().alpha(1).setDuration(500).start();
            take = 0;
            blured.clearAnimation();
            blured.animate().alpha(0).setDuration(500).start();
        }
    }

    /**
     * 0 or 1, flipped by every setBackground call.
     */
    int take = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later launch without a new list then finishes at once through the check in onCreate. A
        // recreation (rotation) is not finishing and keeps the list for the new instance.
        if (isFinishing())
            wallpapers = null;
        // Guards against unregistering a receiver that listen never registered.
        if(isReceiverRegistered(receiver))
            unregisterReceiver(receiver);
    }

    /**
     * Answers from the flag set in listen.
     */
    private boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receiverRegistered;
    }

    private void download(UWallpaper currentWallpaper) {
        Log.e("tag1","downloading wallpaper");
        showLoading();
    }

    private void share(String downloadPath) {
        File imageFileToShare = new File(downloadPath);
        if (imageFileToShare.exists()) {
            Log.e("tag1", "share file "+imageFileToShare.getPath()+"  "+ imageFileToShare.length());
        }
        // getUriForFile needs the authority to match a FileProvider declared for the app.
        // Otherwise it throws IllegalArgumentException, which is not caught here. The existence
        // check above only logs.
        Uri uri = FileProvider.getUriForFile(App.c(), "com.beautiful.wallpapers.best.hdwallpapers.nature.backgrounds.beach", imageFileToShare);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The shared text is a store link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(intent, "Share Image using");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started from the application context rather than the activity, which is why the
            // chooser carries FLAG_ACTIVITY_NEW_TASK.
            App.c().startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Offers the file to apps handling ACTION_ATTACH_DATA through a "Set As" chooser with request
     * code 200. Any exception, such as an authority mismatch in getUriForFile, falls back to
     * setting the wallpaper directly.
     */
    private void applyWallpaper(String imagePath) {
        try {
            File imageFileToSat = new File(imagePath);
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), imageFileToSat);


            Log.d("URI:", uri.toString());
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            Intent chooser = Intent.createChooser(intent, "Set As");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(chooser, 200);
        } catch (Exception e) {
            e.printStackTrace();
            setOldWallpaperMethod(imagePath);
        }

    }

    /**
     * Decodes the file and sets it with the one-argument setBitmap. A missing file raises
     * FileNotFoundException, an IOException, so it ends in the cant_set_wallpaper toast.
     */
    void setOldWallpaperMethod(String path) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            File imageFileToSat = new File(path);
            FileInputStream fileInputStream = new FileInputStream(imageFileToSat);
            Bitmap mBitmap = BitmapFactory.decodeStream(new BufferedInputStream(fileInputStream));
            fileInputStream.close();
            myWallpaperManager.setBitmap(mBitmap);
            Toast.makeText(WallpaperListViewer.this, "wallpaper set successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("tag1", "error while seting wallpaper");
            e.printStackTrace();
            Toast.makeText(WallpaperListViewer.this, getString(R.string.cant_set_wallpaper), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tag1", "res code " + requestCode + "/" + resultCode);
        // Only request code 1 is handled. The "result" extra defaults to 0, and the value 2 shows
        // the options toast.
        if (requestCode == 1) {
            if(resultCode==Activity.RESULT_OK) {
                Log.e("tag1","res ok");
                int res = data.getIntExtra("result", 0);
                Log.e("tag1", "res res " + res);
                if(res==2){
                    Toast.makeText(this, "showing options", Toast.LENGTH_SHORT).show();
                }
            }
            if (resultCode == RESULT_CANCELED) {
                Log.e("tag1", "res code " + requestCode);
            }
        }
    }

    /**
     * Static, so any activity can open it. It requires at least one saved download; otherwise it
     * shows a hint and returns without a dialog.
     */
    public static void showTimerDialog(Activity activity) {
        if (saveManager.getDownloads().size() == 0) {
            Toast.makeText(activity, "Add some wallpapers to your favorite first!", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.timer_dialog_layout);


        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        dialog.setCancelable(true);
        final RecyclerView recycler = dialog.findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new GridLayoutManager(activity, 2));


        // The first argument matches each label in minutes, for example 60 for "1 hour" and 1440
        // for "1 day". The saved "time" preference stores the index into this list, not the
        // minutes.
        final List<timerStep> timers = new ArrayList<>();
        timers.add(new timerStep(1, "1 min"));
        timers.add(new timerStep(2, "2 min"));
        timers.add(new timerStep(5, "5 min"));
        timers.add(new timerStep(10, "10 min"));
        timers.add(new timerStep(20, "20 min"));
        timers.add(new timerStep(30, "30 min"));
        timers.add(new timerStep(60, "1 hour"));
        timers.add(new timerStep(120, "2 hour"));
        timers.add(new timerStep(300, "5 hour"));
        timers.add(new timerStep(1440, "1 day"));


        // Index 0 home, 1 lock, 2 both, the same order as the type codes of setWallpaperAsync. The
        // index is stored as a string under "screen".
        List<String> screens = new ArrayList<>();
        screens.add("Home screen");
        screens.add("Lock screen");
        screens.add("Home & lock screen");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, screens);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner sItems = dialog.findViewById(R.id.spinner);
        sItems.setAdapter(adapter);
        sItems.setSelection(prefloader.LoadPref("screen"));
        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                prefloader.SavePref("screen", i + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        View bg = dialog.findViewById(R.id.bg);
        ViewGroup.LayoutParams params = bg.getLayoutParams();
        // 84% of the screen width, for example 1080 gives 907.
        params.width = (int) (Uscreen.width * 0.84);


        final Switch timerSwitch = dialog.findViewById(R.id.switch1);
        // The switch reflects whether the timer service instance currently exists. When it does
        // not, the interval grid and spinner start disabled and dimmed.
        if (myTimerService.service != null) {
            timerSwitch.setChecked(true);
        } else {
            timerSwitch.setChecked(false);
            recycler.setEnabled(false);
            sItems.setEnabled(false);
            recycler.setAlpha(0.6f);
        }

        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch off ends a running service. Turning it on only re-enables the
                // controls, and the timer starts when an interval is tapped.
                if (!b) {
                    if (myTimerService.service != null) myTimerService.service.finish();

                    recycler.setEnabled(false);
                    sItems.setEnabled(false);
                    recycler.setAlpha(0.6f);
                } else {
                    recycler.setEnabled(true);
                    sItems.setEnabled(true);
                    recycler.setAlpha(1);
                }
            }
        });

        // -1 means no highlighted interval. The saved index is shown only while the service is
        // running.
        int selected = -1;
        if (myTimerService.service != null) {
            selected = prefloader.LoadPref("time");
        }

        recycler.setAdapter(new timersTimeAdapter(timers, new IRun() {
            @Override
            public void run(Object obj) {
                // Taps are ignored while the switch is off. On a tap, the screen choice is saved
                // again from the spinner's current position before the timer starts.
                if (timerSwitch.isChecked()) {
                    prefloader.SavePref("screen", sItems.getSelectedItemPosition() + "");
                    // The index found here is what a later dialog reads back from "time" to
                    // highlight the running interval.
                    prefloader.SavePref("time", timers.indexOf((timerStep) obj) + "");
                    App.c().startTimer((timerStep) obj);
                    dialog.dismiss();
                }
            }
        }, activity, selected));

    }


}
