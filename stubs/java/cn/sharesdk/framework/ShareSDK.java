// Stand-in for ShareSDK's ShareSDK (cn.sharesdk), not served: nothing to set up for the system share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
