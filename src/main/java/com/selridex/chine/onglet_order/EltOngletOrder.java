/*
 * Builds one clickable row for the order selector: it inflates a row layout, shows the given
 * label, and on a tap reports the label and order key to the callback passed in. OngletOrder
 * creates these rows and uses them only through getView and that callback.
 */
package com.selridex.chine.onglet_order;

import android.view.View;
import android.widget.TextView;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

public class EltOngletOrder {

    View rootView;
    public EltOngletOrder.OnEvent onEvent;
    MainActivity activity;
    TextView labelView;
    public String libelle;
    String order;

    public String getOrder() {
        return order;
    }

    public EltOngletOrder(MainActivity pActivity, final String pLibelle, final String ord, EltOngletOrder.OnEvent pOnEvent)
    {
        rootView = View.inflate(pActivity, R.layout.elt_onglet_order,null);
        labelView = rootView.findViewById(R.id.tv_libelle);
        activity = pActivity;
        libelle = pLibelle;
        order = ord;
        onEvent = pOnEvent;

        labelView.setText(libelle);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the constructor's arguments, not the fields, so later changes to libelle
                // do not change what is sent.
                onEvent.onClick(pLibelle, ord);
            }
        });
    }

    public View getView()
    {
        return rootView;
    }

    public interface OnEvent
    {
        void onClick(String libelle, String order) ;
    }

}
