/*
 * Hosts the page-log and click-log fragments in one container and switches between them with the
 * two tab buttons. Each fragment is created on its first selection and fed the matching list from
 * GSLogUtil, sorted in place with SortComparator. It is then shown or hidden through the
 * FragmentTransaction in mTransaction, which each show method opens before calling hideFragment
 * and showFragment. The header text summarizes the loaded tracking configuration. The left title
 * view closes the screen and the right one empties both shared log lists.
 */
package com.dalnora.bi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalnora.R;
import com.dalnora.builder.GSConstants;
import com.dalnora.log.GSLogUtil;
import com.dalnora.util.SortComparator;

import java.util.Collections;

public class BiLogActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnPage;
    private Button btnClick;
    private TextView tvBiExplain;
    private Fragment pageFragment;
    private Fragment clickFragment;
    private FragmentTransaction mTransaction;
    private LinearLayout llTitleLeft;
    private TextView ivTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsbi_activity_log);
        init();
        // After recreation the fragment manager brings back the old fragments while the fields
        // start null. They are removed first, otherwise showPageFragment would add a second page
        // fragment on top of the restored one.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof BiPageLogFragment || f instanceof BiClickLogFragment) {
                    restored.remove(f);
                }
            }
            // commitNow applies the removal synchronously, before showPageFragment opens its own
            // transaction.
            restored.commitNow();
        }
        showPageFragment();
    }

    private void init() {
        btnPage = findViewById(R.id.btn_page);
        btnClick = findViewById(R.id.btn_click);
        llTitleLeft = findViewById(R.id.llTitleLeft);
        ivTitleRight = findViewById(R.id.ivTitleRight);
        tvBiExplain = findViewById(R.id.tvBiExplain);

        btnPage.setOnClickListener(this);
        btnClick.setOnClickListener(this);
        llTitleLeft.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);

        // The page tab starts selected, matching the showPageFragment call at the end of onCreate.
        btnPage.setSelected(true);

        // Shows the project id, the tracking version, and the counts of page and click
        // definitions. Skipped when no configuration or no data track is loaded.
        if (GSConstants.Companion.getP()!=null && GSConstants.Companion.getP().getDataTrack()!=null){
            tvBiExplain.setText("项目ID：" + GSConstants.Companion.getP().getDataTrack().getPd() + "  埋点版本：" + GSConstants.Companion.getP().getDataTrack().getVersionCode() + "\n\r"
               + "页面埋点：" + GSConstants.Companion.getP().getDataTrack().getPage().size() + "  点击埋点：" + GSConstants.Companion.getP().getDataTrack().getClick().size());
        }
    }

    private void showPageFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (pageFragment == null) {
            pageFragment = new BiPageLogFragment();
            // Sorting happens once, when the fragment is first created. It reorders the list owned
            // by GSLogUtil, which the fragment then keeps by reference.
            if(GSLogUtil.getPageLogs()!= null && GSLogUtil.getPageLogs().size()>=2){
                Collections.sort(GSLogUtil.getPageLogs(),new SortComparator());
            }
            ((BiPageLogFragment) pageFragment).setData(GSLogUtil.getPageLogs());
        }
        // The hide is only queued here and is committed together with the show inside
        // showFragment.
        hideFragment(clickFragment);
        showFragment(pageFragment);
    }

    private void showClickFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        if (clickFragment == null) {
            clickFragment = new BiClickLogFragment();
            if (GSLogUtil.getClickLogs()!= null && GSLogUtil.getClickLogs().size()>=2){
                Collections.sort(GSLogUtil.getClickLogs(), new SortComparator());
            }
            ((BiClickLogFragment) clickFragment).setData(GSLogUtil.getClickLogs());
        }
        hideFragment(pageFragment);
        showFragment(clickFragment);
    }

    /**
     * Opens a transaction and queues hides for both fragments without committing it.
     */
    private void showCusomerFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment(pageFragment);
        hideFragment(clickFragment);
    }

    @Override
    public void onClick(View view) {
        if (view == btnPage) {
            btnPage.setSelected(true);
            btnClick.setSelected(false);
           showPageFragment();
        }  else if (view == btnClick) {
            btnPage.setSelected(false);
            btnClick.setSelected(true);
           showClickFragment();
        }else if(view.getId() == R.id.llTitleLeft){
            finish();
        }else if (view.getId()==R.id.ivTitleRight){
            // These are the same lists the fragments were given by reference.
            GSLogUtil.getClickLogs().clear();
            GSLogUtil.getPageLogs().clear();
            Toast.makeText(this,"清除成功",Toast.LENGTH_LONG).show();
        }
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            mTransaction.add(R.id.fl_container, fragment);
        }
        // Commits only when the fragment is not yet visible, so selecting the tab already shown
        // commits nothing. commitAllowingStateLoss lets the commit run even after the activity
        // state has been saved.
        if (!fragment.isVisible()) {
            mTransaction.show(fragment).commitAllowingStateLoss();
        }
    }

    private void hideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // The hidden check avoids queuing a hide for a fragment that is already hidden.
        if (!fragment.isHidden()) {
            mTransaction.hide(fragment);
        }
    }
}
