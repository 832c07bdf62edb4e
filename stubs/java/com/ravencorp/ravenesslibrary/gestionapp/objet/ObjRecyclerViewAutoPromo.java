// Stand-in for the maker's library class ObjRecyclerViewAutoPromo: an ad row (or strip) showing one of the
// maker's own promotion campaigns.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class ObjRecyclerViewAutoPromo extends ObjRecyclerViewAbstract {
    public Campagne campagne;
    private final int type;

    public ObjRecyclerViewAutoPromo(Campagne campagne, int type) {
        this.campagne = campagne;
        this.type = type;
    }

    @Override
    public int itemType() {
        return type;
    }
}
