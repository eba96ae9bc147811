/*
 * Lists the user's wrong questions one page at a time, filtered by course and by question type,
 * with pull-to-refresh and load-more. The filter choices come from GlobalData read through SP.
 * Picking a filter calls rvCuoTi.refresh(), which runs onRefresh and so reloads from page 1.
 * Tapping a row opens ZuoTiActivity with the whole list and the row's position. doFirstRequest
 * starts the first load the same way.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.adapter.CuoTiAdapter;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.Course;
import com.zaltatro.android.itembank.data.bean.GlobalData;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.data.bean.TiMuType;
import com.zaltatro.android.itembank.data.bean.TiMus;
import com.zaltatro.android.itembank.utils.HttpUtils;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCuoTiActivity extends BaseActivity {

    @BindView(R.id.tvKeMuType)
    TextView tvKeMuType;
    @BindView(R.id.tvTiMuType)
    TextView tvTiMuType;
    @BindView(R.id.rvCuoTi)
    XRecyclerView rvCuoTi;

    GlobalData globalData;
    /**
     * Name lists and object lists run in parallel. Each name list has the extra entry for all at
     * index 0, so dialog choice which maps to object index which - 1.
     */
    List<String> tiMuTypeName = new ArrayList<>();
    List<TiMuType> tiMuTypeList = new ArrayList<>();
    List<String> keMuTypeNameList = new ArrayList<>();
    List<Course> keMuList = new ArrayList<>();
    ArrayList<TiMu> cuoTiList = new ArrayList<>();
    CuoTiAdapter adapter;
    /**
     * 0 is what the all choice sends, and it is also the starting value.
     */
    int tmTypeid;
    /**
     * Set to 1 on refresh and raised before each load-more. onError lowers it again when a later
     * page fails.
     */
    int pageCurrent = 1;
    int pageSize = 30;
    /**
     * 0 when all courses are chosen. It is taken from the intent's zjid extra when opened from the
     * course screen, and is -1 if that extra is absent.
     */
    int keMuTypeId;
    String courseName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cuo_ti;
    }

    @Override
    protected void initDataAndView() {
        globalData = SP.getObj("global", GlobalData.class);
        setTitleVisible(true, false, false);
        tvTitle.setText("我的错题");

        Intent intent = getIntent();
        // The course filter is pre-set only when the caller's title extra matches this text;
        // otherwise it stays at all (0).
        if (intent.getStringExtra("title").equals("我的课程")) {

            courseName = intent.getStringExtra("courseName");
            keMuTypeId = intent.getIntExtra("zjid", -1);
            L.e("我的课程id ="+keMuTypeId);
            tvKeMuType.setText(courseName);
        }

        initRecyclerView();
    }

    public void initRecyclerView() {

        rvCuoTi.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //开启下拉刷新和上拉加载
        rvCuoTi.setPullRefreshEnabled(true);
        rvCuoTi.setLoadingMoreEnabled(true);
        rvCuoTi.setFootViewText("数据加载中","数据加载完成");
        adapter = new CuoTiAdapter(this, cuoTiList, R.layout.item_my_cuo_ti);
        rvCuoTi.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageCurrent = 1;
                myCuoTiData();
            }
            @Override
            public void onLoadMore() {
                pageCurrent ++;
                myCuoTiData();
            }
        });

        //点击item练题
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<TiMu>() {
            @Override
            public void onItemClick(TiMu data, int position) {
                Intent intent = new Intent(MyCuoTiActivity.this, ZuoTiActivity.class);
                // ZuoTiActivity receives the full loaded list plus the tapped index, so it can
                // step through neighbouring questions.
                intent.putExtra("timuType", Constants.MYCUOTI);
                intent.putExtra("timu", cuoTiList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        rvCuoTi.setAdapter(adapter);
    }

    @Override
    protected void doFirstRequest() {
        // Goes through the same refresh listener as a pull, so the first request is always page 1.
        rvCuoTi.refresh();
    }

    /**
     * Each request carries both filters and the current page number, sent as strings.
     */
    public void myCuoTiData() {

        Map<String, String> params = new HashMap<>();
        params.put("tikuTypeId", String.valueOf(keMuTypeId));
        params.put("timutypeId", String.valueOf(tmTypeid));
        params.put("pageCurrent", String.valueOf(pageCurrent));
        params.put("pageSize", String.valueOf(pageSize));

        HttpUtils.doPost(Urls.MY_CUO_TI, params, new TypeToken<TiMus>(){}.getType(), new HttpCallBack(this, true) {
            @Override
            public void onError(boolean show, String errMsg) {
                super.onError(show, errMsg);
                // A failed page is asked for again by the next load-more.
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
                //结束刷新
                rvCuoTi.loadMoreComplete();
                rvCuoTi.refreshComplete();
            }

            @Override
            protected void onSuccess(int code, String msg, Object data) {
                //结束刷新
                rvCuoTi.loadMoreComplete();
                rvCuoTi.refreshComplete();
                // With null data the spinners stop but neither the list nor the no-more state
                // changes.
                if (data != null) {

                    TiMus tiMu = (TiMus) data;

                    // The page alone; cuoTiList stays the whole list that the adapter shows.
                    ArrayList<TiMu> page = (ArrayList<TiMu>) tiMu.getTimuList();

                    if (page != null && page.size() != 0) {
                        // These locals shadow the field. The first-page test and the no-more test
                        // use the page number the server reports.
                        int pageCurrent = tiMu.getPageCurrent();
                        int pageNums =  tiMu.getPageNums();
                        if (pageCurrent == 1) {
                            cuoTiList = page;
                            adapter.setDatas(cuoTiList);
                        } else {
                            adapter.addDatas(page);
                        }

                        // Example: on page 3 of 3, load-more is switched off.
                        if (pageCurrent >= pageNums) {
                            rvCuoTi.setNoMore(true);
                        }
                    } else {
                        // The local pageCurrent is out of scope here, so this is the field. An
                        // empty first page clears the list, while an empty later page only ends
                        // paging.
                        if (pageCurrent == 1) {
                            cuoTiList = new ArrayList<>();
                            adapter.setDatas(cuoTiList);
                        }
                        rvCuoTi.setNoMore(true);
                    }
                }

            }
        });
    }


    @Override
    protected boolean hasTitle() {
        return true;
    }

    @OnClick({R.id.viewTitleLeft, R.id.viewKeMu, R.id.viewTiXing})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.viewTitleLeft:
                finish();
                break;
            case R.id.viewKeMu:
                // Both lists are rebuilt on every open, and clearing first keeps repeated opens
                // from piling up duplicates.
                keMuTypeNameList.clear();
                keMuList.clear();
                keMuTypeNameList.add("全部");
                for (int i = 0; i < globalData.getCourses().size(); i++) {
                    String keMuTypeName = globalData.getCourses().get(i).getName();
                    keMuTypeNameList.add(keMuTypeName);
                    Course keMuType = globalData.getCourses().get(i);
                    keMuList.add(keMuType);
                }

                new MaterialDialog.Builder(this)
                        .items(keMuTypeNameList)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                tvKeMuType.setText(keMuTypeNameList.get(which));

                                // Example: courses A (id 5) and B (id 7) give names [all, A, B].
                                // Choosing index 2 reads keMuList.get(1), so the id is 7.
                                if (which == 0) {
                                    keMuTypeId = 0;
                                } else {
                                    keMuTypeId = keMuList.get(which - 1).getId();
                                    L.e("keMuTypeId = " + keMuTypeId);
                                }

                                // Reloads from page 1 under the new course filter.
                                rvCuoTi.refresh();
                                return true;
                            }
                        })
                        .show();
                break;
            case R.id.viewTiXing:

                tiMuTypeName.clear();
                tiMuTypeList.clear();
                tiMuTypeName.add("全部");
                for (int i = 0; i < globalData.getTiMuTypeList().size(); i++) {
                    String tmTypeName = globalData.getTiMuTypeList().get(i).getName();

                    L.e("tmTypeName =" + globalData.getTiMuTypeList().get(i).getName());
                    TiMuType tiMuType = globalData.getTiMuTypeList().get(i);
                    tiMuTypeName.add(tmTypeName);
                    tiMuTypeList.add(tiMuType);
                }

                new MaterialDialog.Builder(this)
                        .items(tiMuTypeName)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                tvTiMuType.setText(String.valueOf(tiMuTypeName.get(which)));


                                if (which == 0) {
                                    tmTypeid = 0;
                                } else {
                                    // The same index shift as the course dialog: choice which
                                    // reads tiMuTypeList at which - 1.
                                    tmTypeid = tiMuTypeList.get(which - 1).getId();
                                    L.e("tmTypeId = " + tmTypeid);
                                }

                                rvCuoTi.refresh();
                                return true;
                            }
                        })
                        .show();
                break;
        }
    }
}
