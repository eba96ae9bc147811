// Stand-in for ImagePicker (com.lzy.widget:imagepicker), not served: the settings singleton and result keys.
package com.lzy.imagepicker;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** The stand-in's picker always returns one image, so single mode is all there is. */
    public void setMultiMode(boolean multiMode) {
    }
}
