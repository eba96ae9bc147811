/*
 * Shows the report after a practice round. The answered questions arrive in the intent's result
 * extra, and each question's correctness string is tallied into right, wrong and total counts. The
 * percentage right drives the donut, while a six-column grid lists every question. Tapping a cell
 * reopens ZuoTiActivity in FINISHTI mode with the full list and the tapped position. The right
 * title icon opens a share sheet.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.adapter.ResultAdapter;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ResultActivity extends BaseActivity {

    @BindView(R.id.donut_progress)
    DonutProgress donutProgress;
    @BindView(R.id.tvAllTiMuNums)
    TextView tvAllNums;
    @BindView(R.id.tvZhengQueLv)
    TextView tvZhengQueLv;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.rvRecycler)
    RecyclerView rvRecycler;
    @BindView(R.id.tvTiMuType)
    TextView tvTiMuType;
    String courseName;
    ArrayList<String> listDatas = new ArrayList<>();
    ArrayList<TiMu> result = new ArrayList<TiMu>();
    int rightNums = 0;
    int errorNums = 0;
    int allNums = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("练习报告");

        //获取练习结果页面的数据
        Intent intent = getIntent();
        // The loop below iterates this list directly, so the result extra must be present.
        result = (ArrayList<TiMu>) intent.getSerializableExtra("result");
        courseName = intent.getStringExtra("courseName");
        for (int i = 0; i < result.size(); i++) {
            String isCorrect = result.get(i).getIsCorrect();
            listDatas.add(isCorrect);
        }
        bindView();

        initRecyclerView();
    }

    /**
     * Only the exact string "对" counts as right; any other value counts as wrong. The ratio is
     * rounded to one decimal through DecimalFormat and parsed back for the donut, so 7 right out
     * of 9 gives 77.777…, then "77.8", then 77.8f.
     */
    public void bindView() {
        for (String s : listDatas) {
            if (s.equals("对")) {
                rightNums++;
            } else {
                errorNums++;
            }
            allNums++;
        }
        // This local float shadows the result list field for the rest of the method.
        float result = ((float) rightNums / (float) allNums) * 100;
        DecimalFormat df = new DecimalFormat("0.0");
        String zhengQueLv = df.format(result);
        donutProgress.setProgress(Float.parseFloat(zhengQueLv));
        tvAllNums.setText(String.valueOf("共" + allNums + "道"));
        // Despite the view's name, it shows the wrong-answer count.
        tvZhengQueLv.setText(String.valueOf("答错" + errorNums + "道"));
        tvTiMuType.setText(String.valueOf("题目类型：" + courseName));

        // The time shown is when this screen is built, not a time carried in by the intent.
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String data = format.format(time);
        tvTime.setText(String.valueOf("交卷时间：" + data));

    }

    //设置各题目的正确与否
    private void initRecyclerView() {
        rvRecycler.setLayoutManager(new GridLayoutManager(ResultActivity.this,6));
        ResultAdapter adapter = new ResultAdapter(ResultActivity.this,result, R.layout.item_result);
        rvRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<TiMu>() {
            @Override
            public void onItemClick(TiMu data, int position) {
                Intent intent = new Intent(ResultActivity.this, ZuoTiActivity.class);
                intent.putExtra("timuType", Constants.FINISHTI);
                // The whole list goes along with the tapped index, not only the tapped item.
                intent.putExtra("timu", result);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }


    @OnClick({R.id.viewTitleLeft, R.id.ivTitleRight})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ivTitleRight:
                showShare(getString(R.string.app_name), "", "", "");
                break;
            case R.id.viewTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Here only appName has content: the three other arguments arrive as empty strings, so title
     * URL, text, URL, comment and site URL are all set to empty. ShareSDK.initSDK runs on every
     * share.
     */
    private void showShare(String appName, String picUrl, String url, String title) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(appName);
        // titleUrl标题链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(title);
        // url分享链接
        oks.setUrl(url);
        // comment评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

}
