/*
 * Prepares and shows the list of click tracking logs. Call setData before the fragment's activity
 * is created. It matches each log to a click definition from the loaded tracking configuration and
 * records how many logs share its click id. onActivityCreated then hands that same list to a
 * BiLogAdapter and shows either the list or the no-data text.
 */
package com.dalnora.bi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnora.R;
import com.dalnora.builder.DataTrackList;
import com.dalnora.builder.GSConstants;
import com.dalnora.log.GSLog;

import java.util.Collection;
import java.util.List;

public class BiClickLogFragment extends Fragment {
    private ListView lvItems;
    private TextView tvNoData;
    private BiLogAdapter mAdapter;
    private List<GSLog> mLogs;

    public BiClickLogFragment() {

    }

    /**
     * Mutates the given logs in place. When no configuration is loaded, or the list is null or
     * empty, it only keeps the reference.
     */
    public void setData(List<GSLog> logs) {
        mLogs = logs;

        if (GSConstants.Companion.getP()!=null && mLogs != null && mLogs.size() > 0) {
            for (int i = 0; i < mLogs.size(); i++){
                // Each log is expected to hold an "aad" entry. "pad" is optional and falls back to
                // an empty string, which then matches only click definitions whose page id equals
                // it.
                String aad = mLogs.get(i).getContent().get("aad").toString();
                String pad = "";
                if (mLogs.get(i).getContent().containsKey("pad")) {
                    pad = mLogs.get(i).getContent().get("pad").toString();
                }

                // Takes the first definition whose key id and page id both match. A log with no
                // match keeps whatever data track it already had.
                for (int j = 0; GSConstants.Companion.getP().getDataTrack() != null && j < GSConstants.Companion.getP().getDataTrack().getClick().size(); j ++){
                    DataTrackList click = (DataTrackList) GSConstants.Companion.getP().getDataTrack().getClick().get(j);
                    if (aad.equals(click.getKeyId()) && pad.equals(click.getPageId())){
                        mLogs.get(i).setDataTrack(click);
                        break;
                    }
                }
                // count logs sharing the same click id
                int size = 1;
                // Compares against every other log, so logs with aad values A, A and B get sizes
                // 2, 2 and 1.
                for (int k = 0; k < mLogs.size(); k ++){
                    if (i != k){
                        if (aad.equals(mLogs.get(k).getContent().get("aad").toString())){
                            size++;
                        }
                    }
                }
                mLogs.get(i).setLogSize(size);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View llRoot = inflater.inflate(R.layout.gsbi_fragment_log, container, false);
        lvItems = llRoot.findViewById(R.id.lv_items);
        tvNoData = llRoot.findViewById(R.id.tv_no_data);
        return llRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built from the list held at this point, so setData should already have
        // run with the list to display.
        mAdapter = new BiLogAdapter(getActivity(), mLogs);
        lvItems.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (isEmpty(mLogs)) {
            tvNoData.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);
        }
    }

    public <E> boolean isEmpty(Collection<E> collection) {
        return collection == null || collection.size() == 0;
    }
}
