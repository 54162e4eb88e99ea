/*
 * Gson target for a reply whose "response" key holds one collection's detail model; the getter
 * returns that model, null when the key is absent.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.CollectionDetailModel;

public class CollectionDetailResponse {

    @Expose
    @SerializedName("response")
    CollectionDetailModel collectionDetailModel;

    public CollectionDetailModel getCollectionDetailModel() {
        return collectionDetailModel;
    }


}
