/*
 * Shows one wallpaper as a page with a like toggle, moving from a network thumbnail to the stored
 * file once that file is downloaded. newInstance puts the wallpaper both in a field and, as JSON,
 * in the arguments, and onCreate restores the field from the arguments when it is empty.
 * onViewCreated wires the like button, then either loads the stored file at once or shows the
 * thumbnail and starts a download whose callback swaps in the stored file. Tapping the image opens
 * the full viewer, handing the wallpaper over through a static field.
 */
package Fragments;

import Interfaces.UCallback;

import Models.UWallpaper;

import Utils.FileUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.welneza.art.ActivityImageViewer;
import com.welneza.art.App;
import com.welneza.art.R;
import com.welneza.art.WallpaperListViewer;

import org.json.JSONException;
import org.json.JSONObject;

public class wallpaperItemFragment extends Fragment
{

    /**
     * Once the wallpaper is downloaded, both views load the stored file; before that, only image
     * shows the remote thumbnail.
     */
    ImageView thumbnail, image;
    UWallpaper wallpaper;
    View parent;
    ImageView like;

    public static wallpaperItemFragment newInstance(UWallpaper wallpaper)
    {
        wallpaperItemFragment fragmentFirst = new wallpaperItemFragment();
        fragmentFirst.wallpaper = wallpaper;
        // Kept in the arguments, so a fragment that the system rebuilds has its wallpaper again.
        Bundle args = new Bundle();
        args.putString("wallpaper", wallpaper.getJSONAsString());
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only when the field is empty; a JSON error is just printed and leaves
        // wallpaper null.
        if (wallpaper == null && getArguments() != null) {
            try {
                wallpaper = UWallpaper.parse(new JSONObject(getArguments().getString("wallpaper")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallpaper_layout_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.parent = view;
        thumbnail = parent.findViewById(R.id.thumbnail);
        image = this.parent.findViewById(R.id.image);
        like = this.parent.findViewById(R.id.like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null result from isOnFavorite counts as already liked, so the click
                // removes it; otherwise the id is posted with 2 and the wallpaper is added, then
                // the icon is redrawn.
                if(FileUtils.isOnFavorite(wallpaper) != null)
                    FileUtils.removeFromFavs(wallpaper);
                else
                {
                    App.c().post(wallpaper.id,2);
                    FileUtils.addToFavorite(wallpaper);
                }

                updateLike();
            }
        });

        updateLike();
        // A downloaded wallpaper skips the network thumbnail entirely.
        if(wallpaper.isDownloaded()) {
            loadImageFromStorage();
        }
        else
        {
            loadThumbnail();
            // The callback is set before download() starts, so even a fast completion reaches
            // loadImageFromStorage; a failure leaves the thumbnail showing.
            wallpaper.setPageDownloadCallback(new UCallback() {
                @Override
                public void onDataReady(Object result) {
                    loadImageFromStorage();
                }

                @Override
                public void onFaild(int code) {

                }
            });
            wallpaper.download();
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperActivity();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the callback keeps a download that finishes after the view is gone from loading
        // into stale ImageViews.
        wallpaper.setPageDownloadCallback(null);
    }

    private void loadThumbnail()
    {
        // Posts the id with 1 each time the thumbnail is shown; Glide shows the loading drawable
        // until the thumbnail arrives and no_image if loading fails.
        App.c().post(wallpaper.id, 1);
        Glide.with(App.c())
                .load(wallpaper.getThumbLink())
                .placeholder(R.drawable.loading)
                .error(R.drawable.no_image)
                .into(image);
    }

    private void loadImageFromStorage()
    {
        Glide.with(App.c())
                .load(wallpaper.getDownloadPath())
                .into(thumbnail);

        Glide.with(App.c())
                .load(wallpaper.getDownloadPath())
                .into(image);
    }

    void updateLike()
    {

        if(FileUtils.isOnFavorite(wallpaper) != null)
            like.setImageResource(R.drawable.ic_like);
        else
            like.setImageResource(R.drawable.ic_like_empty);
    }

    private void showWallpaperActivity()
    {
        // The viewer reads the wallpaper from this static field, so it must be set before the
        // activity starts.
        ActivityImageViewer.wallpaper = wallpaper;
        Intent intent = new Intent(getActivity(), ActivityImageViewer.class);
        // The cast needs the host to be WallpaperListViewer for its header view; header and image
        // are paired with transition names for the shared-element animation.
        Pair p1 = Pair.create(((WallpaperListViewer) getActivity()).header, "header");
        Pair p2 = Pair.create(this.image, "image");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),p1, p2,p2);
        // It is started from the activity rather than the fragment, so the result for request code
        // 1 goes to the activity's onActivityResult.
        getActivity().startActivityForResult(intent, 1, options.toBundle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
