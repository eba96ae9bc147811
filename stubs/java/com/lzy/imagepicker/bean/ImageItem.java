// Stand-in for ImagePicker's ImageItem (com.lzy.widget:imagepicker), not served: one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
