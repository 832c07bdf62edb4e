// Stand-in for the maker's library class MyPage: a screen part (bar, page, popup) around one root view,
// shown or hidden by switching that view between VISIBLE and GONE.
package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

public class MyPage {
    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }
}
