/*
 * Lets the user pick a purchase period for a course and pay for it through the Alipay SDK.
 * initDataAndView reads the course and caller type from the intent, and initRecyclerView lists the
 * periods held in the cached global data, tracking the chosen one and its price. Pressing pay asks
 * the server for the order string, pay runs PayTask on a background thread, and the handler reads
 * the result back on the main thread. On success it posts an event picked by the caller type so
 * the opening screen can refresh, then closes.
 */
package com.zaltatro.android.itembank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.adapter.XuFeiAdapter;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.BuyCycle;
import com.zaltatro.android.itembank.data.bean.GlobalData;
import com.zaltatro.android.itembank.data.bean.PayResult;
import com.zaltatro.android.itembank.event.TiKuEvent;
import com.zaltatro.android.itembank.event.TongZhiEvent;
import com.zaltatro.android.itembank.event.XuFeiEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayActivity extends BaseActivity {

    @BindView(R.id.rvBuyCycle)
    RecyclerView rvBuyCycle;
    @BindView(R.id.tvKeCheng)
    TextView tvKeCheng;
    @BindView(R.id.tvMoney)
    TextView tvMoney;

    int courseId;
    /**
     * Id of the chosen period, sent as durationId; set from the adapter's initial selection and
     * replaced on each change.
     */
    int buyCycleId;
    /**
     * Caller kind from the intent, -1 when absent; it decides whether position is read and which
     * event follows a successful payment.
     */
    int type;
    String courseName;
    BuyCycle selectedBuyCycle;
    /**
     * Row index in the caller's list, read only when type is TIKU and returned in TiKuEvent so
     * that screen can update that row.
     */
    private int position;

    ArrayList<BuyCycle> buyCycles = new ArrayList<>();
    GlobalData globalData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xu_fei;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("续费");

        Intent intent = getIntent();
        // Stays -1 when the caller gave no "zjid", and is still sent as ocid in that case.
        courseId = intent.getIntExtra("zjid", -1);
        courseName = intent.getStringExtra("courseName");
        type = intent.getIntExtra("type", -1);
        if (type == Constants.TIKU) {
            position = intent.getIntExtra("position", 0);
        }
        tvKeCheng.setText(String.valueOf("即将订购【" + courseName + "】所有课程"));

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Periods come from the GlobalData cached under "global", not from a request, so that
        // cache must be filled before this screen opens.
        globalData = SP.getObj("global", GlobalData.class);
        buyCycles = (ArrayList<BuyCycle>) globalData.getDinggouzhouqi();
        rvBuyCycle.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        XuFeiAdapter adapter = new XuFeiAdapter(this, buyCycles, R.layout.item_buy_cycle);

        rvBuyCycle.setAdapter(adapter);

        // The adapter already holds a selection when created; reading it here sets the price and
        // period id before any tap, so paying at once uses that default.
        selectedBuyCycle = adapter.getSelectedBuyCycle();
        L.e("money =" + selectedBuyCycle.getPrice());
        tvMoney.setText(selectedBuyCycle.getPrice());
        buyCycleId = selectedBuyCycle.getId();
        // Each tap on a period replaces the selection, its id and the price shown.
        adapter.setOnChangeClickListen(new XuFeiAdapter.onChangeClickListen() {
            @Override
            public void onChangeClick(BuyCycle selBuyCycle, int position) {
                selectedBuyCycle = selBuyCycle;
                buyCycleId = selectedBuyCycle.getId();
                tvMoney.setText(selBuyCycle.getPrice());
            }
        });
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @OnClick({R.id.viewTitleLeft, R.id.btnPay})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.viewTitleLeft:
                finish();
                break;
            case R.id.btnPay:
                zhiFuDingDan();
                break;

            default:
                break;

        }
    }

    public void zhiFuDingDan() {
        String url = Urls.ZHI_FU_DING_DAN;
        Map<String, String> params = new HashMap<>();
        // ocid carries the course id and durationId the period id; the answer's result string is
        // the order info handed to PayTask.
        params.put("ocid", String.valueOf(courseId));
        params.put("durationId", String.valueOf(buyCycleId));
        Type type = new TypeToken<ZhiFuResult>() {
        }.getType();
        HttpUtils.doPost(url, params, type, new HttpCallBack(this, true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                ZhiFuResult zhiFuResult = (ZhiFuResult) data;
                String orderInfo = zhiFuResult.getResult();
                pay(orderInfo);
            }
        });
    }

    /**
     * Tags the message from the payment thread so handleMessage can tell it apart from any other
     * message.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // payV2 returns a plain map; PayResult wraps it to read the status code, which
                    // selects the branch below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    switch (resultStatus) {
                        // "9000" 代表支付成功
                        case "9000":
                            T.show("付款成功");
                            // E.g. a question bank purchase posts TiKuEvent with payState 1, the
                            // row position and the course id; the notice flow gets TongZhiEvent;
                            // any other type, renewal included, gets XuFeiEvent.
                            if (type == Constants.TIKU) {
                                TiKuEvent tiKuEvent = new TiKuEvent();
                                tiKuEvent.setPosition(position);
                                tiKuEvent.setPayState(1);
                                tiKuEvent.setCourseId(courseId);
                                EventBus.getDefault().post(tiKuEvent);
                            } else if(type == Constants.TONGZHI){
                                EventBus.getDefault().post(new TongZhiEvent());
                            }else {
                                EventBus.getDefault().post(new XuFeiEvent());
                            }
                            finish();
                            break;
                        // These two codes show nothing and leave the screen open, so the user can
                        // press pay again.
                        case "8000":
                        case "6004":
                            break;
                        case "5000":
                            T.show("请勿重复支付");
                            break;
                        case "4000":
                            T.show("支付失败");
                            break;
                        case "6002":
                            T.show("网络连接出错，请检查网络连接");
                            break;
                        case "6001":
                            T.show("支付已取消");
                            break;
                        // Any status not listed above ends here with a generic error toast.
                        default:
                            T.show("支付出错啦");
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void pay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // rather than the main one.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sends the result map to handler, tagged with SDK_PAY_FLAG, to get back to the
                // main thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
