/*
 * Shows the user's own page: name and head picture read from the userInfo object stored in SP,
 * plus a renewal notice fetched from the server. initDataAndView registers with EventBus and fills
 * the name and head. doFirstRequest posts to XU_FEI_TONG_ZHI and copies the first pastDue course's
 * id, name, cycle and expire time into fields that the renewal dialog later reads. EventBus
 * handlers refresh the name, the head picture or the notice, and onDestroy unregisters. The click
 * handler sends each tapped view to an activity, to the share sheet, or to a renewal dialog that
 * opens PayActivity.
 */
package com.zaltatro.android.itembank.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.activity.HelpActivity;
import com.zaltatro.android.itembank.activity.MyCuoTiActivity;
import com.zaltatro.android.itembank.activity.MyKeChengActivity;
import com.zaltatro.android.itembank.activity.PayActivity;
import com.zaltatro.android.itembank.activity.PersonalCenterActivity;
import com.zaltatro.android.itembank.activity.SettingActivity;
import com.zaltatro.android.itembank.activity.TongZhiActivity;
import com.zaltatro.android.itembank.activity.XueQingFenXiActivity;
import com.zaltatro.android.itembank.base.FragmentInViewPager;
import com.zaltatro.android.itembank.data.bean.UserInfo;
import com.zaltatro.android.itembank.data.bean.XuFeiTongZhi;
import com.zaltatro.android.itembank.event.ChangeUserHeadEvent;
import com.zaltatro.android.itembank.event.ChangeUserMsgEvent;
import com.zaltatro.android.itembank.event.TongZhiEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends FragmentInViewPager {
    @BindView(R.id.ivHead)
    CircleImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTongZhi)
    TextView tvTongZhi;
    /**
     * Read once in initDataAndView; the event handlers read fresh copies from SP into locals
     * instead of updating this field.
     */
    UserInfo userInfo;
    /**
     * Last renewal-notice response; it is null until doFirstRequest succeeds, and the tvXuFei
     * branch checks for that.
     */
    XuFeiTongZhi xuFeiTongZhi;
    /**
     * Inflated again on every tvXuFei tap, so each dialog gets its own view.
     */
    View dialogView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void initDataAndView() {
        // The isRegistered check prevents a second register call if initDataAndView runs again on
        // the same instance, because EventBus throws on duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The calls below use the result without a null check, so userInfo must already be saved
        // in SP before this page is shown.
        userInfo = SP.getObj("userInfo", UserInfo.class);
        // An empty name leaves tvName with its layout text.
        if (!TextUtils.isEmpty(userInfo.getName()))
            tvName.setText(String.valueOf(userInfo.getName()));
        // The head is loaded only for a non-empty path; otherwise ivHead keeps its layout image.
        if (!isEmpty(userInfo.getHeaderPic()))
            Glide.with(getContext())
                    .load(userInfo.getHeaderPic())
                    .into(ivHead);
    }

    /**
     * Copied from the first pastDue entry and read by the tvXuFei dialog and the PayActivity
     * extras. They keep old values when a later response is empty, but the dialog checks that same
     * emptiness first, so those values are not shown.
     */
    String courseName;
    String orderCycle;
    String expireTime;
    int courseId;

    @Override
    protected void doFirstRequest() {
        // The TypeToken names XuFeiTongZhi as the target type, which matches the cast in
        // onSuccess.
        HttpUtils.doPost(Urls.XU_FEI_TONG_ZHI, null,
                new TypeToken<XuFeiTongZhi>() {
                }.getType(), new HttpCallBack(getContext(), true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                // Kept in the field so a later tvXuFei tap sees this same response.
                xuFeiTongZhi = (XuFeiTongZhi) data;
                // A null list and an empty list both mean there is nothing to renew.
                if (xuFeiTongZhi.getPastDue() == null || xuFeiTongZhi.getPastDue().size() == 0) {
                    tvTongZhi.setText(String.valueOf("暂无购买课程或没有即将到期课程"));
                } else {
                    // Only the first pastDue entry is used. Example: entries for courses 7 and 9
                    // give courseId 7, and course 9 never appears.
                    courseId = xuFeiTongZhi.getPastDue().get(0).getId();
                    courseName = xuFeiTongZhi.getPastDue().get(0).getName();
                    orderCycle = xuFeiTongZhi.getPastDue().get(0).getOrderCycle();
                    expireTime = xuFeiTongZhi.getPastDue().get(0).getExpireTime();
                    // expireTime is shown as a day count; "5" gives a notice that the course
                    // expires in 5 days.
                    tvTongZhi.setText(String.valueOf("您订购的【" + courseName + "】课程" + expireTime + "天后即将到期"));
                }
            }
        });
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @OnClick({R.id.ivHead, R.id.ivShare, R.id.tvXuFei,
            R.id.viewCuoTi, R.id.viewKeCheng, R.id.viewXueQing,
            R.id.viewHelp, R.id.viewTongZhi, R.id.viewSetting,
            R.id.tvMessage})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ivShare:
                showShare();
                break;
            // The head picture and tvMessage fall through to the same target,
            // PersonalCenterActivity.
            case R.id.ivHead:
            case R.id.tvMessage:
                startActivity(PersonalCenterActivity.class);
                break;
            case R.id.viewCuoTi:
                // MyCuoTiActivity needs a title extra, so this case builds an Intent instead of
                // passing only the class.
                Intent intent = new Intent(getContext(), MyCuoTiActivity.class);
                intent.putExtra("title", "我的错题");
                startActivity(intent);
                break;
            case R.id.viewKeCheng:
                startActivity(MyKeChengActivity.class);
                break;
            case R.id.viewSetting:
                startActivity(SettingActivity.class);
                break;
            case R.id.viewHelp:
                startActivity(HelpActivity.class);
                break;
            case R.id.viewTongZhi:
                startActivity(TongZhiActivity.class);
                break;
            case R.id.viewXueQing:
                startActivity(XueQingFenXiActivity.class);
                break;
            case R.id.tvXuFei:
                // Checks the stored response, so a tap before doFirstRequest succeeds shows the
                // nothing-to-renew message instead of a dialog.
                if (xuFeiTongZhi == null || xuFeiTongZhi.getPastDue() == null
                        || xuFeiTongZhi.getPastDue().size() == 0) {
                    T.show("您暂无要续费的课程");
                } else {
                    // Inflated with a null parent because MaterialDialog places the view itself
                    // through customView.
                    dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_daoqitixing, null, false);
                    TextView tvCourse = dialogView.findViewById(R.id.tvCourse);
                    TextView tvZhouQi = dialogView.findViewById(R.id.tvZhouQi);
                    TextView tvShengYuTianShu = dialogView.findViewById(R.id.tvShengYuTianShu);
                    tvCourse.setText(String.valueOf("课程：" + courseName));
                    tvZhouQi.setText(String.valueOf("订购周期：" + orderCycle));
                    tvShengYuTianShu.setText(String.valueOf("还有" + expireTime + "天到期"));
                    new MaterialDialog.Builder(getContext())
                            .title("提示")
                            .titleColor(getResources().getColor(R.color.colorAccent))
                            .customView(dialogView, false)
                            .negativeText("取消")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                // Cancel only closes the dialog; the callback does nothing else.
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(getContext(), PayActivity.class);
                                    // Sends TONGZHI here, while TiKuFragment's purchase dialog
                                    // sends TIKU. zjid carries the course id.
                                    intent.putExtra("zjid", courseId);
                                    // courseName and courseId are the values copied from the first
                                    // pastDue entry in doFirstRequest.
                                    intent.putExtra("courseName", courseName);
                                    intent.putExtra("type", Constants.TONGZHI);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }


    private void showShare() {
        // The share SDK is initialised on every call, just before the OnekeyShare sheet is built.
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("八大员题库");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // url是分享链接
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(getContext());
    }

    /**
     * The event object is not read; the new name comes from SP, so it must be saved there before
     * the event is posted.
     */
    @Subscribe
    public void changeUserMsg(ChangeUserMsgEvent changeUserMsgEvent) {
        UserInfo userInfo = SP.getObj("userInfo", UserInfo.class);
        tvName.setText(String.valueOf(userInfo.getName()));
    }

    @Subscribe
    public void changeUserHead(ChangeUserHeadEvent changeUserHeadEvent) {
        // Debug logging that confirms the event arrived and shows the head path being loaded.
        L.e("come here");
        UserInfo userInfo = SP.getObj("userInfo", UserInfo.class);
        L.e("new head = " + userInfo.getHeaderPic());
        // Unlike initDataAndView, this loads the path even when it is empty.
        Glide.with(getContext())
                .load(userInfo.getHeaderPic())
                .into(ivHead);
    }

    /**
     * Each TongZhiEvent runs the renewal request again, which refreshes tvTongZhi and the fields
     * the dialog reads.
     */
    @Subscribe
    public void tongZhiEvent(TongZhiEvent tongZhiEvent) {
        doFirstRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to this destroyed fragment and its bound
        // views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
