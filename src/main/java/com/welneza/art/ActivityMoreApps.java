/*
 * Lists other apps vertically. Config.getMoreApps delivers a list of AppModel to a callback, which
 * hides the progress bar, sets a linear layout manager and binds an AppsAdapter over the list. The
 * close button goes back.
 */
package com.welneza.art;

import Adapters.AppsAdapter;

import Config.Config;

import Interfaces.moreAppsCallback;

import Models.AppModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welneza.art.ui.bassActivity;

import java.util.List;

public class ActivityMoreApps extends bassActivity {
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        recyclerView=findViewById(R.id.recyclerView);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The progress bar is hidden only inside onDataReady, so it stays visible until that
        // callback runs.
        Config.getMoreApps(new moreAppsCallback() {
            @Override
            public void onDataReady(List<AppModel> list) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(ActivityMoreApps.this));
                recyclerView.setAdapter(new AppsAdapter(list,ActivityMoreApps.this));
            }
        });

    }

}
