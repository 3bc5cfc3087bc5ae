/*
 * Renders UCategory items as rounded image tiles and reacts to taps in one of two ways. Entries
 * flagged isAds open their jsonFilePath as a web link. Other entries are handed to
 * ActivityCategoryViewer through its static category field, which must be assigned before the
 * activity starts so the viewer can read it. Each later tap overwrites that shared field.
 */
package Adapters;

import Models.UCategory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welneza.art.ActivityCategoryViewer;
import com.welneza.art.App;
import com.welneza.art.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
   public List<UCategory> list;
   public boolean fileTypeCheck = false;
   public boolean allowDownload = false;
   public boolean allowDelete = false;
   Activity activity;

   public CategoryAdapter(List<UCategory> list, Activity activity) {
      this.list = list;
      this.activity = activity;
   }

   @Override
   public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_layout, parent, false);
      return new MyViewHolder(v);
   }

   @Override
   public void onBindViewHolder(final MyViewHolder holder, int position) {
      final UCategory currentCategory = list.get(position);

      // A placeholder shows while loading and a fallback image on failure. CenterCrop runs before
      // RoundedCorners(15), so the 15 px corners are cut on the cropped tile rather than on the
      // unscaled image.
      Glide.with(App.c()).load(currentCategory.getThumbnail())
            .placeholder(R.drawable.loading2).error(R.drawable.no_image)
            .transform(new CenterCrop(), new RoundedCorners(15))
            .into(holder.image);

      holder.parent.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // For ad entries, jsonFilePath holds the destination URL rather than a data file path.
            if (currentCategory.isAds)
               openLink(currentCategory.jsonFilePath);
            else {
               Intent intent = new Intent(activity, ActivityCategoryViewer.class);
               // The category is passed through a static field instead of intent extras, so it
               // must be set before startActivity.
               ActivityCategoryViewer.category = currentCategory;
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               activity.startActivity(intent);
            }
         }
      });
   }

   void openLink(String url) {
      if (url.startsWith("https://") || url.startsWith("http://")) {
         Uri uri = Uri.parse(url);

         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         activity.startActivity(intent);
      } else
         Toast.makeText(activity, "Invalid Url", Toast.LENGTH_SHORT).show();
   }

   @Override
   public int getItemCount() {
      // A null list is treated as empty.
      if (list == null)
         return 0;
      else
         return list.size();
   }

   public class MyViewHolder extends RecyclerView.ViewHolder {
      public View parent, bottomButtons;
      ImageView image;


      public MyViewHolder(View view) {
         super(view);
         this.parent = view;

         image = parent.findViewById(R.id.image);
      }
   }
}
