package com.brararel.base;

import com.solvadex.base.GSBaseFragment;

/**
 * Base of the student app's fragments.
 */
public abstract class STBaseFragment extends GSBaseFragment {

    @Override
    public void kickOut() {
    }

    /** The hosting screen's loading dialog. */
    public void showLoadingProcessDialog() {
        if (getActivity() instanceof STBaseActivity) {
            ((STBaseActivity) getActivity()).showLoadingProgressDialog();
        }
    }

    public void dismissLoadingProcessDialog() {
        if (getActivity() instanceof STBaseActivity) {
            ((STBaseActivity) getActivity()).dismissLoadingProgressDialog();
        }
    }
}
