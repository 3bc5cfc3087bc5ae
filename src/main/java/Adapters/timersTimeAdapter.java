/*
 * Binds each timer step as one row of timer_item, showing its name, and marks the row whose
 * position equals selected in bold with a tinted background. The highlight is fixed when the
 * adapter is built, and a tap on any row passes that row's step to iRun.run.
 */
package Adapters;

import Interfaces.IRun;

import Models.timerStep;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welneza.art.R;

import java.util.List;

/**
 * The intervals of the auto-change dialog. The step at position selected (the running timer's,
 * -1 for none) is highlighted; a tap hands the step to iRun.
 */
public class timersTimeAdapter extends RecyclerView.Adapter<timersTimeAdapter.MyViewHolder> {
    public List<timerStep> list;
    IRun iRun;
    Activity activity;
    /**
     * Set only in the constructor; -1 matches no position, so then no row is highlighted.
     */
    int selected;

    public timersTimeAdapter(List<timerStep> list, IRun iRun, Activity activity, int selected) {
        this.list = list;
        this.iRun = iRun;
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.timer_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final timerStep step = list.get(position);
        holder.title.setText(step.name);
        // Both branches always set the typeface and the background, because a recycled holder
        // would otherwise keep the bold look of a row bound earlier.
        boolean isSelected = position == selected;
        holder.title.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.parent.setBackgroundColor(isSelected ? 0x6633B5E5 : Color.TRANSPARENT);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step captured when this position was bound, so the tap reports the step
                // shown in this row.
                iRun.run(step);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty dialog instead of throwing.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            this.parent = view;
            title = parent.findViewById(R.id.title);
        }
    }
}
