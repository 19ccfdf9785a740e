/*
 * Shows the items of BackgroundList.getItems as square thumbnails and reports a tap, by its
 * adapter position, to AddBackgroundActivity.onOptionSelected. The selection is held as a string
 * key and compared with each position's decimal form. So setSelected("3") frames the fourth item,
 * and a null or non-numeric key frames none.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity.AddBackgroundActivity;

import java.util.ArrayList;

/**
 * The thumbnails of BackgroundList: the colour, gallery and camera options, then the backgrounds.
 * A tap hands the position to the screen; the item whose position is the selected key is framed.
 */
public class BackgroundThumbAdapter extends RecyclerView.Adapter<BackgroundThumbAdapter.ThumbHolder> {
    private final AddBackgroundActivity activity;
    private final ArrayList<ImageResource> items;
    private String selectedKey;

    public BackgroundThumbAdapter(AddBackgroundActivity activity) {
        this.activity = activity;
        this.items = BackgroundList.getItems();
    }

    public void setSelected(String key) {
        selectedKey = key;
        // Rebinds every item, so the old frame is cleared when the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = Math.round(64 * parent.getResources().getDisplayMetrics().density);
        // A 64 dp square with a 4 dp inset, for example 192 px and 12 px at density 3; the inset
        // lets the background colour show as a frame.
        int padding = size / 16;
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(items.get(position).getResId());
        if (String.valueOf(position).equals(selectedKey)) {
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            // Cleared explicitly because holders are recycled and may still carry the frame
            // colour.
            view.setBackgroundColor(0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so it stays right after items move; during a pending layout
                // change it can be RecyclerView.NO_POSITION, which is passed on as is.
                activity.onOptionSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(View itemView) {
            super(itemView);
        }
    }
}
