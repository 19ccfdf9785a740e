/*
 * Wraps an AlertDialog around a GridView of swatches taken from AddTextActivity.buildColors() and
 * reports the outcome to a ColorPickerListener. The Builder collects the title, button labels,
 * cancelability and listener, and its show() is the only path that constructs and displays the
 * dialog. The marked index is shared by three parts: the grid adapter draws the check mark from
 * it, the item click moves it, and the positive button reads the colour at it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity.AddTextActivity;

import java.util.ArrayList;

/**
 * A grid of colour swatches (the text tool's palette). A tap marks a swatch; the positive button
 * hands the marked colour to the listener, and the negative button or a cancel tells the
 * listener that no colour was chosen.
 */
public class ColorPickerDialog {
    private final AlertDialog dialog;
    private final ArrayList<Integer> colors;
    /**
     * Index in colors of the marked swatch. It starts at 0, so confirming without a tap returns
     * the first colour.
     */
    private int selected;

    public interface ColorPickerListener {
        void onColorSelected(ColorPickerDialog dialog, int color);

        void onColorDialogCancel(ColorPickerDialog dialog);
    }

    @SuppressWarnings("unchecked")
    private ColorPickerDialog(final Builder builder) {
        colors = AddTextActivity.buildColors();
        final Context context = builder.context;
        // Swatch size of 40 dp in pixels, used both as the column width and as each cell's height.
        final int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(context);
        grid.setColumnWidth(size);
        // AUTO_FIT with STRETCH_COLUMN_WIDTH fits as many 40 dp columns as the width allows, then
        // widens them to fill the row.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.size();
            }

            @Override
            public Object getItem(int position) {
                return colors.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only TextViews are created here, so a recycled view can always be cast back.
                TextView swatch = convertView == null ? new TextView(context) : (TextView) convertView;
                // Width follows the column and height is fixed, so every row of swatches is the
                // same height.
                swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                swatch.setGravity(Gravity.CENTER);
                int color = colors.get(position);
                swatch.setBackgroundColor(color);
                // A channel sum above 384 (out of 765) counts as light and gets a black mark.
                // Example: yellow is 255 + 255 + 0 = 510, giving black; pure red is 255, giving
                // white.
                swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
                // Other swatches get empty text so that a recycled cell drops an old check mark.
                swatch.setText(position == selected ? "\u2713" : "");
                return swatch;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // Redraws every cell so the old check mark disappears and the new one appears.
                adapter.notifyDataSetChanged();
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(builder.titleRes)
                .setView(grid)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveButtonRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.listener != null) {
                            // The listener receives the colour value of the marked swatch, not its
                            // index.
                            builder.listener.onColorSelected(ColorPickerDialog.this, colors.get(selected));
                        }
                    }
                })
                .setNegativeButton(builder.negativeButtonRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.listener != null) {
                            // The negative button and a cancel report the same callback, so the
                            // listener cannot tell them apart.
                            builder.listener.onColorDialogCancel(ColorPickerDialog.this);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (builder.listener != null) {
                            // Fires for a back press or outside touch, which can only happen when
                            // the Builder set cancelable.
                            builder.listener.onColorDialogCancel(ColorPickerDialog.this);
                        }
                    }
                })
                .create();
    }

    /**
     * Closes the dialog without calling the listener.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Unset settings stay 0 or false, so the dialog is not cancelable unless setCancelable(true)
     * is called.
     */
    public static class Builder {
        private final Context context;
        private final int negativeButtonRes;
        private boolean cancelable;
        private int titleRes;
        private int positiveButtonRes;
        private ColorPickerListener listener;

        /** negativeButtonRes labels the button that cancels the choice. */
        public Builder(Context context, int negativeButtonRes) {
            this.context = context;
            this.negativeButtonRes = negativeButtonRes;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setPositiveButtonRes(int positiveButtonRes) {
            this.positiveButtonRes = positiveButtonRes;
            return this;
        }

        public Builder setListener(ColorPickerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates and shows a new dialog. The returned object is what later allows
         * dismiss().
         */
        public ColorPickerDialog show() {
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
            colorPickerDialog.dialog.show();
            return colorPickerDialog;
        }
    }
}
