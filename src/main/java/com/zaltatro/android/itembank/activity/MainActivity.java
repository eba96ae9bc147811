/*
 * Hosts three tab fragments in a single container and swaps them with replace transactions when a
 * bottom-navigation item is picked. Each fragment is created on first use and then reused. The
 * activity registers with EventBus in initDataAndView and unregisters in onDestroy, and a
 * LoginEvent finishes it. Leaving by back needs two presses within one second.
 */
package com.zaltatro.android.itembank.activity;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.base.BaseFragment;
import com.zaltatro.android.itembank.event.LoginEvent;
import com.zaltatro.android.itembank.fragment.MineFragment;
import com.zaltatro.android.itembank.fragment.TiKuFragment;
import com.zaltatro.android.itembank.fragment.ZiXunFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    @BindView(R.id.bottom_navi_view)
    BottomNavigationView bottomNaviView;
    /**
     * Cached tab fragments. Each one is null until its tab is first shown, then the same instance
     * is handed to every later replace.
     */
    BaseFragment fragmentZixun;
    BaseFragment fragmentTiku;
    BaseFragment fragmentMine;
    TextView tvZhouQi;
    TextView tvCourse;
    TextView tvShengYuTianShu;
    View dialogView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initDataAndView() {
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first tab is shown at start and its fragment cached, so picking that tab later
        // reuses it.
        transaction.replace(R.id.realtabcontent, fragmentZixun == null ? fragmentZixun = ZiXunFragment.newInstance() : fragmentZixun);
        transaction.commit();

        bottomNaviView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem  menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_zixun:
                        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                        transaction1.replace(R.id.realtabcontent, fragmentZixun == null ? fragmentZixun = ZiXunFragment.newInstance() : fragmentZixun);
                        transaction1.commit();
                        break;
                    case R.id.menu_tiku:
                        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                        transaction2.replace(R.id.realtabcontent, fragmentTiku == null ? fragmentTiku = TiKuFragment.newInstance() : fragmentTiku);
                        transaction2.commit();
                        break;
                    case R.id.menu_mine:
                        FragmentTransaction transaction3 = fragmentManager.beginTransaction();
                        transaction3.replace(R.id.realtabcontent, fragmentMine == null ? fragmentMine = MineFragment.newInstance() : fragmentMine);
                        transaction3.commit();
                        break;
                }
                // Returning true lets the navigation view mark the tapped item as selected.
                return true;
            }
        });


    }



    long lastTime;
    /**
     * lastTime starts at 0, so the first press only shows the toast. Example: presses at 0 ms and
     * then 800 ms finish the activity; presses at 0 ms and then 1500 ms toast again, and the 1500
     * ms press becomes the new lastTime.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastTime <= 1000) {
            finish();
        } else {
            T.show("再按一次退出应用");
        }

        lastTime = now;
    }

    @Subscribe
    public void editLogin(LoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
