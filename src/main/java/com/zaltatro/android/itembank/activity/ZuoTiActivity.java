/*
 * Runs a question session: it loads a list of questions, pages through them and submits the
 * answers. initDataAndView reads the mode and ids from the intent and sets up the title bar.
 * doFirstRequest fills tiMuList, from a server post in the new, past-exam and chapter modes or
 * from intent extras in the two review modes, and calls initViewPage to attach the pager. Swipes
 * and the step buttons keep currentPosition and pageCurrent equal through one page listener.
 * Submitting checks that something is answered, confirms in a dialog showing progress, posts the
 * encoded answers and hands the list to ResultActivity.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.Global;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.adapter.ZuoTiFragmentPagerAdapter;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.data.bean.TiMuRequestBean;
import com.zaltatro.android.itembank.data.bean.TiMus;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZuoTiActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.btnUp)
    Button btnUp;
    @BindView(R.id.btnDown)
    Button btnDown;

    /**
     * courseId and chapterId are both read from the "zjid" extra, so they hold one value, which is
     * -1 when the extra is missing; kemuid requests send the first and chapter requests the
     * second.
     */
    private int courseId;
    private int chapterId;
    private int tikuType;
    private String courseName;
    private String chapterName;

    /**
     * Questions the pager shows. Each load replaces this reference rather than filling it, and
     * submit, verification and the page listener all read whatever it holds at the time.
     */
    ArrayList<TiMu> tiMuList=new ArrayList<>();
    /**
     * Index the pager opens at and that btnUp/btnDown step from; it starts at 0, and chapter mode
     * never resets it.
     */
    int currentPosition;
    ZuoTiFragmentPagerAdapter adapter;
    TiMus tiMus;
    /**
     * Copy of the shown index kept by the page listener; the submit dialog uses it to report
     * progress.
     */
    int pageCurrent;
    TiMu tiMu;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_zuo_ti;
    }

    @Override
    protected void initDataAndView() {
        courseId=getIntent().getIntExtra("zjid",-1);
        courseName=getIntent().getStringExtra("courseName");
        chapterId = getIntent().getIntExtra("zjid", -1);
        tikuType = getIntent().getIntExtra("timuType", -1);
        chapterName=getIntent().getStringExtra("chapterName");


        // Review modes show only the back control. Any other mode is practice, with a submit text
        // button, and btnUp starts hidden because practice opens on the first question.
        if (tikuType == Constants.MYCUOTI) {//我的错题
            setTitleVisible(true, false, false);
            tvTitle.setText("我的错题");
        } else if (tikuType== Constants.FINISHTI) {//查看已做
            setTitleVisible(true, false, false);
            tvTitle.setText("查看已做题目");
        }else {//做题
            setTitleVisible(true, false, true);
            tvTitleRight.setText("提 交");
            tvTitle.setText(courseName);
            btnUp.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化ViewPager函数
     */
    private void initViewPage(String title) {
        // Built only once a list is in hand; the adapter receives the list, the page title and the
        // mode.
        adapter = new ZuoTiFragmentPagerAdapter(getSupportFragmentManager(),tiMuList,title, tikuType);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index below 0 to 0, so a missing "position" extra (-1) still opens
        // on the first question, and the listener call below then rewrites currentPosition to 0.
        viewPager.setCurrentItem(currentPosition);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and btnUp/btnDown both end here, so the buttons step from the question
                // shown. btnUp is hidden on the first index and btnDown on the last: with 5
                // questions it disappears at index 4.
                pageCurrent = currentPosition = position;
                btnUp.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                btnDown.setVisibility(position + 1 == tiMuList.size() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(listener);
        // Opening at a given question shows the buttons as stepping there would.
        listener.onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void doFirstRequest() {
        Map<String, String> params = new HashMap<>();
        // A mode without a case issues no request and leaves the pager without an adapter.
        switch (tikuType) {

            case Constants.XINZENG://新增
                currentPosition=0;
                tvTitle.setText(courseName+"-新增题库");
                params.put("kemuid", String.valueOf(courseId));
                // type selects the set on the server: 1 for new questions, 2 for past exams, and
                // 0, sent with zhangjieId, for a chapter.
                params.put("type", String.valueOf(1));
                HttpUtils.doPost(Urls.ALL_TIMU, params, new TypeToken<TiMus>() {
                }.getType(), new HttpCallBack(ZuoTiActivity.this, true) {

                    @Override
                    protected void onSuccess(int code, String msg, Object data) {
                        tiMus = (TiMus) data;
                        // The server list replaces the field. If it or the data is null or empty,
                        // only a message is shown and the pager gets no adapter.
                        tiMuList = tiMus == null ? null : (ArrayList<TiMu>) tiMus.getTimuList();
                        if (tiMuList == null || tiMuList.size() == 0) {
                            T.show("该章节下没有新增题目");
                        } else {
                            initViewPage(courseName+"(新增题库)");
                        }
                    }
                });
                break;
            case Constants.ZHENTI://真题
                currentPosition=0;
                tvTitle.setText(courseName+"-真题");
                params.put("kemuid", String.valueOf(courseId));
                params.put("type", String.valueOf(2));
                HttpUtils.doPost(Urls.ALL_TIMU, params, new TypeToken<TiMus>() {
                }.getType(), new HttpCallBack(ZuoTiActivity.this, true) {

                    @Override
                    protected void onSuccess(int code, String msg, Object data) {
                        tiMus = (TiMus) data;
                        tiMuList = tiMus == null ? null : (ArrayList<TiMu>) tiMus.getTimuList();
                        if (tiMuList == null || tiMuList.size() == 0) {
                            T.show("该章节下没有真题");
                        } else {
                            initViewPage(courseName+"(真题)");
                        }
                    }
                });
                break;
            case Constants.ZHANGJIE://章节
                tvTitle.setText(courseName+"-章节练习");
                params.put("zhangjieId", String.valueOf(chapterId));
                params.put("type", String.valueOf(0));
                HttpUtils.doPost(Urls.ALL_TIMU, params, new TypeToken<TiMus>() {
                }.getType(), new HttpCallBack(ZuoTiActivity.this, true) {

                    @Override
                    protected void onSuccess(int code, String msg, Object data) {
                        tiMus = (TiMus) data;
                        tiMuList = tiMus == null ? null : (ArrayList<TiMu>) tiMus.getTimuList();
                        if (tiMuList == null || tiMuList.size() == 0) {
                            // Unlike the other two modes, an empty chapter shows the server's own
                            // message.
                            T.show(msg);
                        } else {
                            initViewPage(chapterName);
                        }
                    }
                });
                break;
            case Constants.MYCUOTI://我的错题
                tiMuList.clear();
                // Review modes make no request: the caller supplies the questions as the
                // serializable "timu" extra and the start index as "position".
                tiMuList = (ArrayList<TiMu>) getIntent().getSerializableExtra("timu");
                currentPosition = getIntent().getIntExtra("position", -1);
                initViewPage("我的错题");
                break;
            case Constants.FINISHTI://查看已做
                tiMuList.clear();
                tiMuList = (ArrayList<TiMu>) getIntent().getSerializableExtra("timu");
                currentPosition = getIntent().getIntExtra("position", -1);
                initViewPage("查看已做题目");
                break;
        }
    }

    @OnClick({R.id.tvTitleRight, R.id.ivTitleLeft, R.id.btnDown, R.id.btnUp})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.tvTitleRight://提交
                if (verification()) {
                    View submitDialog = LayoutInflater.from(this).inflate(R.layout.dialog_submit, null, false);
                    TextView tvTitle = $(submitDialog, R.id.tvTitle);
                    TextView tvJinDu = $(submitDialog, R.id.tvJinDu);
                    // Progress counts the shown page, not answered questions: on the third of five
                    // it reads "3/5", and since 3 < 5 the title warns that questions remain.
                    String content = String.valueOf((pageCurrent + 1) + "/" + tiMuList.size());

                    //还没翻到最后一题
                    if (pageCurrent + 1 < tiMuList.size()) {
                        tvTitle.setText("题目还没做完，确定提交吗？");
                    } else {
                        tvTitle.setText("确定提交吗？");
                    }

                    SpannableString spannableString = new SpannableString(content);

                    //前景色
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                    // The spans split at the slash: "3" gets the accent colour at 28dp, and "/5"
                    // gets the primary colour at 20dp.
                    spannableString.setSpan(colorSpan, 0, content.indexOf("/"),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //绝对字号
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(28, true);
                    spannableString.setSpan(sizeSpan, 0, content.indexOf("/"),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                    spannableString.setSpan(colorSpan2, content.indexOf("/"), content.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //绝对字号
                    AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(20, true);
                    spannableString.setSpan(sizeSpan1, content.indexOf("/"), content.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Appended, so any text the layout already gives tvJinDu stays in front.
                    tvJinDu.append(spannableString);

                    // The dialog shows the inflated progress view; cancel does nothing beyond
                    // closing, and only confirm sends the answers.
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .titleColor(getResources().getColor(R.color.colorAccent))
                            .customView(submitDialog, false)
                            .negativeText("取消")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    //提交答案
                                    submit();
                                }
                            })
                            .show();
                    L.e("pageCurrent = " + pageCurrent);
                }

                break;
            case R.id.btnDown:
                // The buttons are hidden at the ends, which keeps this index inside the list;
                // onPageSelected then sets currentPosition and pageCurrent again from the page
                // actually shown.
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
                break;
            case R.id.btnUp:
                currentPosition--;
                viewPager.setCurrentItem(currentPosition);
                break;
        }
    }

    /**
     * 提交
     */
    public void submit() {
        List<TiMuRequestBean> requestList = new ArrayList<>();
        // Every question is sent, answered or not, each converted by its own toTiMuRequestBean.
        for (TiMu item : tiMuList) {
            requestList.add(item.toTiMuRequestBean());
        }

        String json = Global.getGson().toJson(requestList);
        L.e("params =" + json);
        // The JSON is Base64-encoded and sent as one form field; Base64.DEFAULT wraps the output
        // with line breaks.
        String request = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);


        Map<String, String> params = new HashMap<>();
        params.put("rubricList", request);

        HttpUtils.doPost(Urls.SUBMIT, params, new TypeToken<String>() {
        }.getType(), new HttpCallBack(ZuoTiActivity.this, true) {

            @Override
            protected void onSuccess(int code, String msg, Object data) {
                // On success the whole list and the course name go to ResultActivity, and this
                // screen finishes, so back does not return to it.
                Intent intent = new Intent(ZuoTiActivity.this, ResultActivity.class);
                intent.putExtra("result", tiMuList);
                intent.putExtra("courseName",courseName);

                L.e("timu = " + tiMuList);
                startActivity(intent);
                ZuoTiActivity.this.finish();
            }
        });

    }

    /**
     * 在提交之前对数据的验证
     */
    public boolean verification() {
        // Returns false only when no question has a selection: with five questions and one
        // answered it returns true, and an empty list also counts as unanswered because 0 == 0.
        boolean flag = true;
        int unSelect = 0;
        int select = 0;
        for (int i = 0; i < tiMuList.size(); i++) {
            if (tiMuList.get(i).mySelectList.size() == 0) {
                unSelect++;
            }else {
                select++;
            }
        }

        if (unSelect ==tiMuList.size()){
            T.show("您还未答题");
            flag=false;
        }
        return flag;
    }
}
