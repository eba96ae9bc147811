/*
 * At process start, before any activity is created, passes the application to SP.init and T.init
 * and sets L's tag to "itembank".
 */
package com.zaltatro.android.itembank;

import android.app.Application;

import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.dclib.utils.T;

public class ItemBankApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SP.init(this);
        T.init(this);
        L.setTAG("itembank");
    }
}
