// Stand-in for the maker's radio library: one song of the song history (radio name, title, cover image).
package com.radios.radiolib.objet;

public class ChansonITunes {

    public String IMAGE = "";
    public String radioCourante = "";
    public String titreCourant = "";

    public ChansonITunes() {
    }
}
