// Stand-in for the maker's library class ObjRecyclerViewAbstract: one row of a MyRecyclerView list.
// Item types: 0 radio, 1 loading row, 100 autopromo native row, 101 admob row, 102 strip, 103 update-app row.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public abstract class ObjRecyclerViewAbstract {
    public abstract int itemType();

    /** Every row that is not a radio: ads and the loading row. */
    public boolean isAd() {
        return itemType() != 0;
    }
}
