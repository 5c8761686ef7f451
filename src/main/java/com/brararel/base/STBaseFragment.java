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

    /** As the hosting screen's: 1 when the reply succeeded, else its message shows and 0. */
    public int showResponseErrorMessage(com.solvadex.net.callback.GSHttpResponse<?> response) {
        if (getActivity() instanceof STBaseActivity) {
            return ((STBaseActivity) getActivity()).showResponseErrorMessage(response);
        }
        return response != null && response.isSuccess() ? 1 : 0;
    }
    /** A click log under the hosting screen's page id (the group-live interaction cards). */
    public void collectClickEvent(String key, String value) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).collectClickEvent(key, value);
        }
    }
}
