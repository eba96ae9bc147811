/*
 * Base request callback that can drive a loading dialog. The constructor creates the dialog only
 * when showLoading is true, onBegin shows it, and both onSuccess(BaseDataResult) and onError
 * dismiss it before reporting. Subclasses implement only the three-argument onSuccess, which
 * receives the code, message and data unpacked from the result.
 */
package com.zaltatro.android.dclib.net;

import android.content.Context;
import android.widget.Toast;

import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.widget.dialog.LoadingDialog;

public abstract class HttpCallBack{
    LoadingDialog loadingDialog;
    Context context;
    public HttpCallBack(Context context, boolean showLoading){
        this.context=context;
        if(showLoading) {
            loadingDialog = new LoadingDialog(context);
        }
    }
    public void onBegin() {
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }


    protected abstract void onSuccess(int code, String msg, Object result);

    public void onSuccess(BaseDataResult result)
    {

        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        onSuccess(result.code,result.msg,result.data);
    }


    /**
     * Dismisses the dialog, then either toasts errMsg to the user or, when isNeedNetToast is
     * false, only writes it to the error log.
     */
    public void onError(boolean isNeedNetToast, String errMsg) {

        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(isNeedNetToast)
        {
            Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
        }else
        {
            L.e(errMsg);
        }

    }

}
