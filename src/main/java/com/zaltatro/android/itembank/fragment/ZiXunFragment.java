/*
 * Shows a paged list of news items beneath a header that holds an auto-turning image banner, and
 * opens a detail screen when an item or banner page is tapped. initDataAndView builds the header
 * and list and wires pull-to-refresh and load-more to getData. getData posts pageSize and
 * pageCurrent and parses the reply into a HomeDataBean: page 1 rebuilds the banner and replaces
 * the list, and later pages are appended. The pageCurrent field is shared by the refresh,
 * load-more, success and error paths. onResume and onStop use convenientBanner, so they depend on
 * initDataAndView having assigned it.
 */
package com.zaltatro.android.itembank.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.dclib.imageloader.DCImageLoader;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.activity.ZiXunDetailActivity;
import com.zaltatro.android.itembank.adapter.ZiXunAdapter;
import com.zaltatro.android.itembank.base.FragmentInViewPager;
import com.zaltatro.android.itembank.data.bean.Banner;
import com.zaltatro.android.itembank.data.bean.HomeDataBean;
import com.zaltatro.android.itembank.data.bean.ZiXun;
import com.zaltatro.android.itembank.utils.HttpUtils;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZiXunFragment extends FragmentInViewPager {
    @BindView(R.id.rvZiXun)
    XRecyclerView rvZiXun;
    ZiXunAdapter adapter;
    View headerView;
    ConvenientBanner convenientBanner;
    /**
     * Reassigned from each response, so the banner click handler always reads the banners from the
     * latest page-1 reply.
     */
    List<Banner> bannerList = new ArrayList<>();
    ArrayList<ZiXun> listdatas = new ArrayList<>();
    /**
     * 1-based page number, read both when the request is built and when its callback runs.
     */
    private int pageCurrent = 1; //页数
    @Override protected int getLayoutId() {
        return R.layout.fragment_zixun;
    }

    public static ZiXunFragment newInstance() {
        return new ZiXunFragment();
    }

    @Override public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override protected void initDataAndView() {
        setTitleVisible(false, false, false);
        tvTitle.setText("首页");
        // Inflated with no parent, because the recycler view attaches it as a header further down.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_zixun, null, false);
        convenientBanner = headerView.findViewById(R.id.banner);
        rvZiXun.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvZiXun.setPullRefreshEnabled(true);
        rvZiXun.setLoadingMoreEnabled(true);
        rvZiXun.setFootViewText("数据加载中...","数据加载完成");
        rvZiXun.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                // Resetting to 1 makes the reply take the replace branch in getData, which also
                // rebuilds the banner.
                pageCurrent=1;
                getData();
            }

            @Override public void onLoadMore() {
                // Incremented before the request is sent; if the request fails, onError steps it
                // back.
                pageCurrent++;
                getData();
            }
        });
        adapter = new ZiXunAdapter(getContext(), listdatas, R.layout.item_zi_xun);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ZiXun>() {
            @Override public void onItemClick(ZiXun data, int position) {
                Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
                // Both click handlers put the same three extras, and "html" carries the picture
                // URL.
                intent.putExtra("url",data.getHtmlUrl());
                intent.putExtra("html",data.getPicUrl());
                intent.putExtra("title",data.getTitle());
                startActivity(intent);
            }
        });
        rvZiXun.setAdapter(adapter);
        rvZiXun.addHeaderView(headerView);
    }

    @Override protected void doFirstRequest() {
        pageCurrent=1;
        getData();
    }

    private  void getData(){
        Map<String, String> map = new HashMap<>();
        map.put("pageSize",String.valueOf(PAGE_SIZE));
        map.put("pageCurrent", String.valueOf(pageCurrent));
        HttpUtils.doPost(Urls.ZIXUN_LIST,map,new TypeToken<HomeDataBean>() {
       }.getType(), new HttpCallBack(getActivity(),pageCurrent == 1) {
           @Override protected void onSuccess(int code, String msg, Object data) {
               HomeDataBean homeDataBean = (HomeDataBean) data;
               // The adapter keeps the list it was built with; each reply's list is handed over
               // through setDatas or addDatas below.
               listdatas = homeDataBean.getListdates();
               bannerList = homeDataBean.getLunbotu();
               int pageCount = homeDataBean.getPageNums();
               // Only the first page carries banner data that is used, so the banner is rebuilt on
               // the first load and on every refresh.
               if (pageCurrent == 1) {
                   convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                       @Override public LocalImageHolderView createHolder() {
                           return new LocalImageHolderView();
                       }
                   }, bannerList)
                           .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                           .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                           .setOnItemClickListener(new OnItemClickListener() {
                               @Override public void onItemClick(int position) {
                                   L.e("position ="+position);
                                   Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
                                   // Uses the position within bannerList, the list that was passed
                                   // to setPages.
                                   intent.putExtra("url",bannerList.get(position).getHtmlUrl());
                                   intent.putExtra("html",bannerList.get(position).getPicUrl());
                                   intent.putExtra("title",bannerList.get(position).getTitle());
                                   startActivity(intent);
                               }
                           });
                   // Ends the pull-to-refresh animation, because page 1 comes from either the
                   // first request or a refresh.
                   rvZiXun.refreshComplete();
                   adapter.setDatas(listdatas);
               } else {
                   rvZiXun.loadMoreComplete();
                   adapter.addDatas(listdatas);

               }
                // With 3 pages, reaching page 3 turns load-more off, while page 2 leaves it on.
                rvZiXun.setNoMore(pageCurrent >= pageCount);
           }
           @Override  public void onError(boolean loadDialog,String errMsg) {
                   super.onError(loadDialog, errMsg);
                   // A failed page is asked for again by the next load-more.
                   if (pageCurrent > 1) {
                       pageCurrent--;
                   }
                   // Both indicators are stopped because the callback cannot tell whether a
                   // refresh or a load-more started the request.
                   rvZiXun.refreshComplete();
                   rvZiXun.loadMoreComplete();
           }
       });

    }
    @Override protected boolean hasTitle() {
        return true;
    }

    @Override public void onStop() {
        super.onStop();
        //停止自动翻页
        convenientBanner.stopTurning();
    }

    /**
     * Banner page holder that builds a single center-cropped ImageView in createView and fills it
     * in UpdateUI.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Banner> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Banner data) {
            // Depends on createView having already set imageView for this holder, and loads only
            // the banner's picture URL.
            DCImageLoader.load(context, data.getPicUrl(), imageView);
        }
    }
}
