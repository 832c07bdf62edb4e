// Stand-in for the maker's library class MyPageSelector: keeps pages by key and shows at most one of them.
package com.ravencorp.ravenesslibrary.divers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class MyPageSelector {
    private final Map<Object, MyPage> pages = new LinkedHashMap<>();

    // The key is an Object so that a subclass may add overloads taking its own key type (such as an
    // enum) and still call updateDisplayed(null) without ambiguity.
    public void addPage(Object key, MyPage page) {
        pages.put(key, page);
    }

    /**
     * Shows the page registered under key and hides every other one; null hides them all.
     */
    public void updateDisplayed(Object key) {
        for (Map.Entry<Object, MyPage> entry : pages.entrySet()) {
            MyPage page = entry.getValue();
            if (page != null)
                page.setDisplayed(key != null && Objects.equals(entry.getKey(), key));
        }
    }
}
