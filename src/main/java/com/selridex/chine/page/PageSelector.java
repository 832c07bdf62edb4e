/*
 * Maps the Page enum onto the integer keys of the base page selector through ordinal. Every
 * display change is followed by a banner check on MainActivity.
 */
package com.selridex.chine.page;

import com.selridex.chine.MainActivity;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyPageSelector;

public class PageSelector extends MyPageSelector {

    MainActivity mainActivity;

    public PageSelector(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void addPage(Page page,  MyPage myPage) {
        addPage(page.ordinal(), myPage);
    }

    public void updateDisplayed(Page page) {
        // A null Page is passed through as null instead of an ordinal.
        updateDisplayed(page == null ? null : page.ordinal());
        mainActivity.checkDisplayBanner();
    }

    public enum Page { CATEGORIE, ALARM, TIMER, BOOST }
}
