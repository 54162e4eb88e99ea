/*
 * Holds Gson-parsed autocomplete results as a map from string keys to font style entries.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class MyFontAutoCompleteModel {

    @Expose
    HashMap<String, FontSimpleModel> results = new HashMap<>();

    public HashMap<String, FontSimpleModel> getResult() {
        return results;
    }

}
