/*
 * Shows the "index" page. onCreateView inflates the shared fragment_home layout, sets url to
 * index.web.js under Constants.H5FileHttpString and starts loading it at once. Each onResume calls
 * refreshUI, which sends GSBottomBarRefresh with selected "index" to the rendered instance and
 * loads the page again while renderSuccess is false.
 */
package soldador.com.learn.studentapp.main;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainer = (ViewGroup) inflater.inflate
                (R.layout.fragment_home, container, false);
        setContainer(mContainer);
        getArguments();
        url = Constants.H5FileHttpString + "index.web.js";
        // Unlike the homework and teacher fragments, this one starts its load during view creation
        // instead of waiting for refreshUI.
        loadWXPage(url, "1");
        return mContainer;
    }

    @Override
    public void refreshUI(String data) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("selected", "index");
        if (mInstance != null)
            mInstance.fireGlobalEventCallback("GSBottomBarRefresh", params);
        if (!renderSuccess)
            loadWXPage(data, "1");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI("");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
