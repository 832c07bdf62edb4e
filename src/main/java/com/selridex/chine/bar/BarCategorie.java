package com.selridex.chine.bar;

import android.view.View;
import android.widget.TextView;

import com.radios.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

/**
 * The category bar under the search field: shows the chosen category and asks for the category
 * page when tapped. It shows while the search is being typed or a text or category filter is set.
 */
public class BarCategorie extends MyPage {
    public boolean hasTextInSearch = false;
    private final onEvent listener;
    private final TextView tvCategorie;
    private Categorie catSelected;

    public BarCategorie(View root, MainActivity activity, onEvent listener) {
        super(root);
        this.listener = listener;
        tvCategorie = root.findViewById(R.id.tv_text);
        // The tap only asks; the listener opens the category page.
        root.setOnClickListener(v -> listener.askDisplayPageCategorie());
        // A search text restored at start is a text filter too.
        hasTextInSearch = !activity.myBddParam.getSearchText().isEmpty();
        // Starting on "all" (ID 0) means catSelected is never null when checkDisplay reads it.
        setCatSelected(Categorie.createDefautAll(activity.getString(R.string.all)));
    }

    public void setCatSelected(Categorie categorie) {
        catSelected = categorie;
        tvCategorie.setText(categorie.NOM);
    }

    public void checkDisplay(boolean isKeyboardVisible, boolean askedVisible) {
        // Any single reason keeps the bar shown: keyboard up, asked for, a text filter, or a
        // category other than "all" (ID 0).
        setDisplayed(isKeyboardVisible || askedVisible || hasTextInSearch || catSelected.ID != 0);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        super.setDisplayed(displayed);
        // Every call is passed on, including when the value does not change.
        listener.isDisplayed(displayed);
    }

    public interface onEvent {
        void isDisplayed(boolean displayed);

        void askDisplayPageCategorie();
    }
}
