/*
 * Displays a list of AppModel entries, each row showing an icon and a title, and opens the app's
 * store listing when a row is tapped. Binding loads the icon with Glide and attaches a click
 * listener bound to that row's item. openApp first tries the market scheme and falls back to the
 * store's web details page when no activity can handle it.
 */
package Adapters;

import Config.Config;

import Models.AppModel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welneza.art.R;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
   public List<AppModel> list;
   public boolean fileTypeCheck = false;
   public boolean allowDownload = false;
   public boolean allowDelete = false;
   Activity activity;

   public AppsAdapter(List<AppModel> list, Activity activity) {
      this.list = list;
      this.activity = activity;
   }

   @Override
   public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_layout, parent, false);
      return new MyViewHolder(v);
   }

   @Override
   public void onBindViewHolder(final MyViewHolder holder, int position) {
      // Rows are only bound when getItemCount is positive, so a null list never reaches this call.
      final AppModel app = list.get(position);

      // The icon path is appended directly to Config.SERVER with no separator added, so it must
      // already begin however the server base expects.
      Glide.with(activity).load(Config.SERVER + app.icon)
            .into(holder.image);
      holder.title.setText(app.title);

      // Holders are recycled, so the listener is replaced on every bind to keep each tap tied to
      // the item now shown.
      holder.parent.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            openApp(app);
         }
      });
   }

   private void openApp(AppModel model) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri
            .parse("market://details?id=" + model.packageName));
      // A new task is requested so the store opens in its own task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
         activity.startActivity(intent);
      } catch (ActivityNotFoundException e1) {
         // If the web intent also has no handler, its ActivityNotFoundException escapes from the
         // click handler.
         activity.startActivity(new Intent(Intent.ACTION_VIEW,
               Uri.parse("http://play.google.com/store/apps/details?id=" + model.packageName)));
      }
   }

   @Override
   public int getItemCount() {
      // A null list is treated as empty and shows zero rows.
      if (list == null)
         return 0;
      else
         return list.size();
   }

   public class MyViewHolder extends RecyclerView.ViewHolder {
      public View parent, bottomButtons;
      ImageView image;
      public TextView title;


      public MyViewHolder(View view) {
         super(view);
         this.parent = view;

         image = parent.findViewById(R.id.image);
         title = parent.findViewById(R.id.title);
      }
   }
}
