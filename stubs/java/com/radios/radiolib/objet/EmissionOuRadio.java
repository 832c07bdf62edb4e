// Stand-in for the maker's radio library: what the library asks the activity to play (here always a radio).
package com.radios.radiolib.objet;

public class EmissionOuRadio {

    private final UneRadio radio;

    public EmissionOuRadio(UneRadio radio) {
        this.radio = radio;
    }

    public UneRadio getRadio() {
        return radio;
    }
}
