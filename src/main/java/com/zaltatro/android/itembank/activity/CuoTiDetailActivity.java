/*
 * Pages through a list of entries one at a time, showing each in a CuoTiDetailFragment inside the
 * content container. current indexes allDatas, and the up and down buttons move it by one and swap
 * in a new fragment. Each button hides itself at its end of the list. initDataAndView fills the
 * list with ten labels, 错题0 to 错题9.
 */
package com.zaltatro.android.itembank.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.fragment.CuoTiDetailFragment;

import java.util.ArrayList;

public class CuoTiDetailActivity extends BaseActivity {


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_cuo_ti_detail;
    }
    @BindView(R.id.content)
    FrameLayout content;

    @BindView(R.id.upYiTi)
    Button upYiTi;

    @BindView(R.id.downYiTi)
    Button downYiTi;
    CuoTiDetailFragment fragment;
    ArrayList<String> allDatas = new ArrayList<>();
    /**
     * Index into allDatas of the entry on screen. It stays within 0 to size-1 only because the
     * button at each end is hidden; get would throw past either end.
     */
    int current = 0;

    @Override
    protected void initDataAndView() {

        setTitleVisible(true,false,false);
        tvTitle.setText("我的错题");

        for(int index = 0; index < 10; index++)
        {
            allDatas.add(String.valueOf("错题"+index));
        }

        String data = allDatas.get(0);
        current = 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        CuoTiDetailFragment fragment = CuoTiDetailFragment.newInstance(data);
        // The first fragment is added; later ones use replace, so only one stays in the container.
        fragmentManager.beginTransaction().add(R.id.content,fragment).commit();


        if(current == 0)
        {
            upYiTi.setVisibility(View.GONE);
        }else
        {
            upYiTi.setVisibility(View.VISIBLE);
        }



    }

    @OnClick({R.id.upYiTi,R.id.downYiTi})
    public void click(View view)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (view.getId())
        {
            case R.id.upYiTi:

                // Both buttons are shown first so that leaving an end re-enables the other button;
                // the one just pressed is hidden again below if it has reached its end.
                downYiTi.setVisibility(View.VISIBLE);
                upYiTi.setVisibility(View.VISIBLE);
                current--;
                String data = allDatas.get(current);
                CuoTiDetailFragment fragment = CuoTiDetailFragment.newInstance(data);
                fragmentManager.beginTransaction().replace(R.id.content,fragment).commit();

                if(current == 0)
                {
                    upYiTi.setVisibility(View.GONE);
                }
                break;

            case R.id.downYiTi:


                L.e("current down 1:"+current);
                upYiTi.setVisibility(View.VISIBLE);
                downYiTi.setVisibility(View.VISIBLE);
                current++;
                String data1 = allDatas.get(current);
                CuoTiDetailFragment fragment1 =  CuoTiDetailFragment.newInstance(data1);
                fragmentManager.beginTransaction().replace(R.id.content,fragment1).commit();
                L.e("current down 2:"+current);
                L.e("data size = "+allDatas.size());
                // With ten entries, moving from 8 to 9 gives 9+1 == 10, which hides the down
                // button.
                if(current+1 == allDatas.size())
                {
                    downYiTi.setVisibility(View.GONE);
                }

                break;
        }
    }
    @Override
    protected boolean hasTitle()
    {
        return true;
    }
}
