/*
 * A RecyclerView adapter whose rows mix two kinds of item: filter groups and, when one group is
 * open, that group's effects placed right after its icon. The single field openGroup decides how
 * an adapter position maps to a group or an effect. A tap on a group row changes openGroup and
 * rebuilds the whole list. A tap on an effect row calls AddBackgroundActivity.applyFilter.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity.AddBackgroundActivity;

import java.util.ArrayList;

/**
 * The filter groups as a row of icons. Tapping a group opens it: its effects follow its icon,
 * each with its thumbnail and name; tapping the open group closes it again. Tapping an effect
 * applies it with its index in the group, its resource and its name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.RowHolder> {
    private final AddBackgroundActivity activity;
    private final ArrayList<FilterGroup> groups;
    /**
     * -1 means no group is open; otherwise it is the index in groups whose effects are listed
     * after its icon.
     */
    private int openGroup = -1;

    public CategoryAdapter(AddBackgroundActivity activity, ArrayList<FilterGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    private int openCount() {
        // Extra rows added by the open group, or 0 when none is open.
        return openGroup < 0 ? 0 : groups.get(openGroup).getEffects().size();
    }

    @Override
    public int getItemCount() {
        // Example: 4 groups with group 1 open, holding 3 effects, give 4 + 3 = 7 rows.
        return groups.size() + openCount();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code: a 56 dp icon above a small label, with 3 dp padding. There is
        // only one view type, so a holder may be rebound as a group or as an effect.
        float density = parent.getResources().getDisplayMetrics().density;
        int size = Math.round(56 * density);
        int padding = Math.round(3 * density);
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        name.setTextSize(10);
        row.addView(icon);
        row.addView(name);
        return new RowHolder(row, icon, name);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        int opened = openCount();
        // Example with openGroup 1 and 3 effects: positions 0 and 1 are groups 0 and 1, positions
        // 2 to 4 are effects 0 to 2, and position 5 is group 2. With no group open, openGroup is
        // -1 and opened is 0, so every position is a group.
        if (position <= openGroup || position > openGroup + opened) {
            // Positions after the open effects are shifted back by their count to give the group
            // index.
            final int group = position <= openGroup ? position : position - opened;
            holder.icon.setImageResource(groups.get(group).getIconRes());
            // The label is hidden for groups and shown again for effects, because a reused holder
            // may have shown either.
            holder.name.setVisibility(View.GONE);
            // The open group is highlighted. Colour 0 clears any highlight left on a reused
            // holder.
            holder.itemView.setBackgroundColor(group == openGroup ? ContextCompat.getColor(activity, R.color.colorPrimary) : 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open group closes it, and tapping any other group opens that one
                    // instead. The whole set is refreshed because the row count and every later
                    // position shift.
                    openGroup = group == openGroup ? -1 : group;
                    notifyDataSetChanged();
                }
            });
        } else {
            // Counted from the row just after the open group's icon, so the first effect is index
            // 0.
            final int index = position - openGroup - 1;
            final FilterEffect effect = groups.get(openGroup).getEffects().get(index);
            holder.icon.setImageResource(effect.getThumbRes());
            holder.name.setText(effect.getName());
            holder.name.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed is the effect's place inside its group, not the adapter
                    // position.
                    activity.applyFilter(index, effect.getResource(), effect.getName());
                }
            });
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        RowHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
