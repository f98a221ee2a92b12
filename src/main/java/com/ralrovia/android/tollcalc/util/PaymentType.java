/*
 * The field names become the JSON keys, as in {"id":7,"name":"FL-SunPass","selected":true}, so
 * renaming one loses the values in saved lists.
 */
package com.ralrovia.android.tollcalc.util;

/**
 * One tickable entry, kept as JSON by Gson. The id identifies it across saves.
 */
public class PaymentType {
    public int id;
    public String name;
    public boolean selected;

    public PaymentType(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }
}
