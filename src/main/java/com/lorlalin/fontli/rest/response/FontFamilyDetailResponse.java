/*
 * Holds a "results" map from family name to details; getFamilyDetail returns the entry for a name,
 * or null when the map is null, empty or lacks that name.
 */
package com.lorlalin.fontli.rest.response;

import com.lorlalin.fontli.models.data.FontFamilyDetail;

import java.util.HashMap;

public class FontFamilyDetailResponse {

    HashMap<String, FontFamilyDetail> results;

    public FontFamilyDetailResponse(){
        results=new HashMap<String, FontFamilyDetail>();
    }

    public FontFamilyDetail getFamilyDetail(String family){

        if(results!=null && results.size()>0 && results.get(family)!=null){
            return results.get(family);
        }

        return  null;
    }
}
