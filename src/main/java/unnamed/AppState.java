package unnamed;

import android.graphics.Bitmap;

/**
 * Values handed from one screen to the next. Each screen writes a field before it starts the next
 * one, and that screen reads it back.
 */
public class AppState {
    /** Extra name of the saved image's path, from the background screen to the share screen. */
    public static final String imagePathKey = "image_path";

    /** The cutout, from the editor to the background screen. */
    public static Bitmap baseBitmap;
    /** The photo the crop screen opens. */
    public static String selectedImagePath;
    /** 0: the crop goes on to the editor; 1: it goes back to the background screen. */
    public static int editMode;
    /** The crop handed back to the background screen in mode 1. */
    public static Bitmap croppedBitmap;
    /** The confirmed sticker, from the sticker picker to the background screen. */
    public static Bitmap stickerBitmap;
    /** The drawn text, from the text tool to the background screen. */
    public static Bitmap textBitmap;
    /** Longest side, in pixels, that a photo is decoded at. */
    public static int maxImageSize = 1500;
    /** Title of the preview screen; empty gives its default title. */
    public static String previewTitle = "";
    /** Date and time of the last bound creation, as "dd/MM/yyyy HH:mm". */
    public static String imageDateTime = "";
}
