/*
 * Shows the user's profile from the cached UserInfo, opens an edit screen for each field, and
 * uploads a new avatar. Field taps start ChangePersonalMsgActivity with the current text and a
 * field key; edits return as ChangeUserMsgEvent on the EventBus, which the activity joins in
 * initDataAndView and leaves in onDestroy. Tapping the avatar requests an upload token and opens
 * the image picker; onActivityResult uploads the chosen file to Qiniu with that token, and
 * upLoadPic sends the returned key to the server, then shows and caches the new picture URL and
 * posts ChangeUserHeadEvent.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.GlobalData;
import com.zaltatro.android.itembank.data.bean.UpLoadHeadResult;
import com.zaltatro.android.itembank.data.bean.UserInfo;
import com.zaltatro.android.itembank.event.ChangeUserHeadEvent;
import com.zaltatro.android.itembank.event.ChangeUserMsgEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity {

    @BindView(R.id.ivHeader)
    CircleImageView ivHeader;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvQQ)
    TextView tvQQ;
    @BindView(R.id.tvShenFenZheng)
    TextView tvShenFenZheng;
    @BindView(R.id.tvAddress)
    TextView tvAddress;

    /**
     * Set per tap in click and only used for the extras of the intent started at its end.
     */
    String type;
    String value;
    UserInfo userInfo;
    GlobalData globalData;

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private static final int IMAGE_PICKER = 0x0312;
    private String headFilePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initDataAndView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both cached objects must exist: userInfo is dereferenced just below and globalData
        // inside the upload callback.
        userInfo = SP.getObj("userInfo", UserInfo.class);
        globalData = SP.getObj("global", GlobalData.class);
        setTitleVisible(true, false, false);
        tvTitle.setText("个人资料");
        // Glide loads only when a picture URL is set; otherwise the image view keeps what the
        // layout gives it.
        if (!isEmpty(userInfo.getHeaderPic())) {
            Glide.with(this)
                    .load(userInfo.getHeaderPic())
                    .into(ivHeader);
        }
        bindData();
    }

    public void bindData() {
        // Empty fields are skipped, so the view keeps its existing text, and that text is what a
        // later tap sends to the edit screen.
        if (!isEmpty(userInfo.getName())) {
            tvName.setText(String.valueOf(userInfo.getName()));
        }
        if (!isEmpty(userInfo.getEmail())) {
            tvEmail.setText(String.valueOf(userInfo.getEmail()));
        }
        if (!isEmpty(userInfo.getPhone())) {
            tvPhone.setText(String.valueOf(userInfo.getPhone()));
        }
        if (!isEmpty(userInfo.getQQ())) {
            tvQQ.setText(String.valueOf(userInfo.getQQ()));
        }
        if (!isEmpty(userInfo.getCardNo())) {
            tvShenFenZheng.setText(String.valueOf(userInfo.getCardNo()));
        }
        if (!isEmpty(userInfo.getAddress())) {
            tvAddress.setText(String.valueOf(userInfo.getAddress()));
        }
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @OnClick({R.id.viewTitleLeft, R.id.ivHeader, R.id.viewName, R.id.viewEmail, R.id.viewPhone, R.id.viewQQ, R.id.viewShenFenZheng, R.id.viewAddress})
    public void click(View view) {
        Class toClass = null;
        switch (view.getId()) {
            case R.id.viewTitleLeft:
                finish();
                break;
            case R.id.ivHeader:
                // The token request starts before the picker opens and runs alongside it; if it
                // has not answered by the time an image is picked, onActivityResult skips the
                // upload.
                getUpLoadToken();
                ImagePicker.getInstance().setMultiMode(false);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            case R.id.viewName:
                toClass = ChangePersonalMsgActivity.class;
                // The value sent is the text on screen, which after an edit event is the new
                // content rather than the cached UserInfo value.
                value = String.valueOf(tvName.getText());
                type = "userName";
                break;
            case R.id.viewEmail:
                toClass = ChangePersonalMsgActivity.class;
                value = String.valueOf(tvEmail.getText());
                type = "userEmail";
                break;
            case R.id.viewPhone:
                toClass = ChangePersonalMsgActivity.class;
                value = String.valueOf(tvPhone.getText());
                type = "userPhone";
                break;
            case R.id.viewQQ:
                toClass = ChangePersonalMsgActivity.class;
                value = String.valueOf(tvQQ.getText());
                type = "userQQ";
                break;
            case R.id.viewShenFenZheng:
                toClass = ChangePersonalMsgActivity.class;
                value = String.valueOf(tvShenFenZheng.getText());
                type = "userShenFen";
                break;
            case R.id.viewAddress:
                toClass = ChangePersonalMsgActivity.class;
                value = String.valueOf(tvAddress.getText());
                type = "userAddress";
                break;

            default:
                break;

        }
        // Only the field rows set toClass, so the back and avatar cases start nothing here.
        if (toClass != null) {
            Intent intent = new Intent(this, toClass);
            intent.putExtra("value", value);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * Holds the token answer; null until getUpLoadToken succeeds, and each later answer replaces
     * it.
     */
    UpLoadHeadResult upLoadHeadResult;

    public void getUpLoadToken() {
        String url = Urls.GET_UPLOAD_TOKEN;
        Type type = new TypeToken<UpLoadHeadResult>() {
        }.getType();
        HttpUtils.doPost(url, null, type, new HttpCallBack(this, true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                upLoadHeadResult = (UpLoadHeadResult) data;
            }
        });
    }

    /**
     * 修改后的个人信息在此更新
     *
     * @param changeUserMsgEvent
     */
    @Subscribe
    public void ChangeUserMsg(ChangeUserMsgEvent changeUserMsgEvent) {

        // Type numbers follow the row order: 1 name, 2 email, 3 phone, 4 QQ, 5 tvShenFenZheng, 6
        // address; any other value changes nothing. Only the shown text changes here, not the
        // cached UserInfo.
        int type = changeUserMsgEvent.getType();
        String content = changeUserMsgEvent.getContent();
        switch (type) {
            case 1:
                tvName.setText(content);
                break;
            case 2:
                tvEmail.setText(content);
                break;
            case 3:
                tvPhone.setText(content);
                break;
            case 4:
                tvQQ.setText(content);
                break;
            case 5:
                tvShenFenZheng.setText(content);
                break;

            case 6:
                tvAddress.setText(content);
                break;

            default:
                break;
        }
    }

    /**
     * 选图后把头像上传到七牛
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker's result code and this screen's request code must match before the extra
        // is read.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Multi-select was turned off before the picker opened, so only the first item is
                // taken.
                headFilePath = images.get(0).path;
                L.e("headFilePath =" + headFilePath);

                // With no token yet, the picked image is not uploaded and nothing is shown to the
                // user.
                if (upLoadHeadResult != null && !isEmpty(upLoadHeadResult.getUpToken())) {
                    UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                            .zone(new FixedZone(new String[]{Urls.UPLOAD_HOST})).useHttps(false).build());
                    // The key is left null, so the stored file key is read from the response's
                    // "key" field below.
                    String key = null;
                    String newToken = String.valueOf(upLoadHeadResult.getUpToken());
                    uploadManager.put(headFilePath, key, newToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    L.e("responseInfo = " + info);
                                    L.e("JSONObject = " + res);
                                    L.e("domain = " + globalData.getDomain());

                                    String headKey = null;
                                    // A failed upload may bring no answer at all.
                                    if (res != null) {
                                        try {
                                            headKey = res.getString("key");
                                            L.e("headKey =" + headKey);
                                            // Besides the server call, the key is kept in
                                            // preferences under "headKey".
                                            SP.put("headKey", headKey);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Only a successful upload reaches upLoadPic; headKey can
                                    // still be null if the response had no "key", and is then sent
                                    // as is.
                                    if (info.isOK()) {
                                        upLoadPic(headKey);
                                    } else {
                                        Log.i("qiniu", "Upload Fail");
                                    }
                                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                }
                            }, null);

                }
            }
        }
    }

    public void upLoadPic(String headKey) {
        String url = Urls.UPLOAD_HEAD;
        Map<String, String> params = new HashMap<>();
        // The server answers with the picture URL in userPic, which the success path below shows
        // and caches.
        params.put("picKey", headKey);
        Type type = new TypeToken<UpLoadHeadResult>() {
        }.getType();
        HttpUtils.doPost(url, params, type, new HttpCallBack(this, true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                T.show("头像上传成功");
                UpLoadHeadResult upLoadHeadResult = (UpLoadHeadResult) data;

                String userPic = upLoadHeadResult.getUserPic();
                Glide.with(PersonalCenterActivity.this)
                        .load(userPic)
                        .into(ivHeader);
                // Reloads UserInfo from storage and writes it back with the new URL, so the cache
                // matches the picture just shown; the event then lets any subscriber reload it.
                UserInfo user = SP.getObj("userInfo", UserInfo.class);
                user.setHeaderPic(userPic);
                SP.putObj("userInfo", user);

                EventBus.getDefault().post(new ChangeUserHeadEvent());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initDataAndView so no edit event reaches a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
