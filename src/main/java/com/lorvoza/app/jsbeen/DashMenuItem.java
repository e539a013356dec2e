/*
 * Holds one menu entry made of an id, a name and a pinyin string, each with a getter and a setter.
 * It also holds py and first_letter, which can be written but not read back through this class.
 * Because the class is Serializable, all five String fields travel with a serialized instance.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;

public class DashMenuItem implements Serializable {

    private String id;
    private String name;
    private String pinyin;
    private String py;
    private String first_letter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }
}
