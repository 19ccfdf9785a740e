package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

/**
 * Asks the user to rate the app. Rate opens the app's store page and stores "SetRateUs" true, so
 * the share screen stops asking; Later only closes the dialog.
 */
public class RateDialog {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_dialog_title)
                    .setMessage(R.string.rate_dialog_message)
                    .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Prefs.setBoolean(context, "SetRateUs", true);
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.rate_dialog_later, null)
                    .create();
        }
    }
}
