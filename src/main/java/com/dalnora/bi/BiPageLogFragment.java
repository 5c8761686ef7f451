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

import java.util.List;

/**
 * The page logs of the debug viewer, each with its dataTrack page entry (matched by pad).
 */
public class BiPageLogFragment extends Fragment {

    private List<GSLog> mLogs;

    /** Call before the view is created. */
    public void setData(List<GSLog> logs) {
        mLogs = logs;
        if (GSConstants.Companion.getP() == null || GSConstants.Companion.getP().getDataTrack() == null || mLogs == null) {
            return;
        }
        for (GSLog log : mLogs) {
            Object pad = log.getContent().get("pad");
            for (DataTrackList page : GSConstants.Companion.getP().getDataTrack().getPage()) {
                if (pad != null && pad.toString().equals(page.getPageId())) {
                    log.setDataTrack(page);
                    break;
                }
            }
            log.setLogSize(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gsbi_fragment_log, container, false);
        ListView lvItems = root.findViewById(R.id.lv_items);
        TextView tvNoData = root.findViewById(R.id.tv_no_data);
        lvItems.setAdapter(new BiLogAdapter(getActivity(), mLogs));
        boolean empty = mLogs == null || mLogs.isEmpty();
        tvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
        lvItems.setVisibility(empty ? View.GONE : View.VISIBLE);
        return root;
    }
}
