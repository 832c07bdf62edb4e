// Stand-in for the maker's library class MyLoadingAbstract: the loading screen shown while ads load. The
// stand-in GestionApp shows none, so closing it has nothing to do.
package com.ravencorp.ravenesslibrary.gestionapp;

public abstract class MyLoadingAbstract {
    public void forceClose() {
    }
}
