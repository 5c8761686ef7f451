/*
 * Hosts the "homework" page in the shared fragment_home layout, with url set to homework.web.js
 * under Constants.H5FileHttpString. No load starts in onCreateView; each onResume calls refreshUI,
 * which loads the page while renderSuccess is false and otherwise only sends GSBottomBarRefresh
 * with selected "homework" to an existing instance.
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

public class HomeWorkFragment extends BaseFragment {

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
        url = Constants.H5FileHttpString + "homework.web.js";
        return mContainer;
    }


    @Override
    public void refreshUI(String data) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("selected", "homework");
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
