package com.selridex.chine.page;

import android.view.View;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.selridex.chine.MainActivity;

/**
 * The radio boost page: says that a boosted radio is shown first and marked as sponsored.
 */
public class PageBoost extends MyPage {

    /**
     * The activity is not used; all content comes from the root view.
     */
    public PageBoost(View root, MainActivity activity) {
        super(root);
    }
}
