package utils;

import android.graphics.Bitmap;

import models.AppObj;

/**
 * Values shared by every screen.
 */
public class Constant {

    /**
     * Asset paths of the two fonts given to Methods.Set_Font_Style.
     */
    public static final String FONT_ACTION = "fonts/action.ttf";
    public static final String FONT_EDITTEXT = "fonts/edittext.ttf";

    /**
     * The stored user (Realm object with objectId 1). ActivitySplash loads or creates it; its
     * setters are called inside Realm transactions to save.
     */
    public static AppObj appObj;

    /**
     * Timeout of every Volley request.
     */
    public static int requestTimeInMillis = 30000;

    /**
     * The picture handed back by ImageSelectAndCaptureActivity and ImageCroppingActivity.
     */
    public static Bitmap selectedBitmap;

    /**
     * Length in pixels of the shorter side of a gallery photo before it is uploaded.
     */
    public static int imageSize = 800;
}
