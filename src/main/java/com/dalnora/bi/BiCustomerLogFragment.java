/*
 * Supplies the log screen's view by inflating the log layout and returning it, with no state or
 * data loading of its own.
 */
package com.dalnora.bi;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnora.R;

/**
 * 日志界面 fragment
 */

public class BiCustomerLogFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.gsbi_customer_fragment_log, container, false);
        return view;
    }
}
