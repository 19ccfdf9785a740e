/*
 * Feeds a GridView from a list of sticker bitmaps held by reference. Each cell is an ImageView 72
 * dp tall that may be reused for another position. A tap hands the position and bitmap back to
 * AddStickerActivity.showOpacityDialog.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity.AddStickerActivity;

import java.util.ArrayList;

/**
 * The sticker grid: one square cell per bitmap; tapping a cell opens the activity's opacity dialog
 * for that sticker.
 */
public class StickerAdapter extends BaseAdapter {
    private final AddStickerActivity activity;
    private final ArrayList<Bitmap> stickers;

    public StickerAdapter(AddStickerActivity activity, ArrayList<Bitmap> stickers) {
        this.activity = activity;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are only ever ImageViews created below, so the cast holds. Null means a
        // new cell is needed.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // 72 dp converted to pixels, truncated toward zero.
            int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
            cell = new ImageView(activity);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final Bitmap sticker = stickers.get(position);
        cell.setImageBitmap(sticker);
        // The listener is replaced on every bind so a reused cell reports its current position and
        // bitmap rather than an earlier one.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showOpacityDialog(position, sticker);
            }
        });
        return cell;
    }
}
