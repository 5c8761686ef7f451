package com.brararel.base;

import com.solvadex.base.GSBaseFragment;

/**
 * Base of the student app's fragments.
 */
public abstract class STBaseFragment extends GSBaseFragment {

    @Override
    public void kickOut() {
    }
}
