/*
 * Parses a "response" array of comments and a "status" string; both start non-null, an empty list
 * and an empty string, so absent keys leave those defaults.
 */
package com.lorlalin.fontli.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.models.data.CommentModel;

import java.util.ArrayList;

public class CommentModelResponse {

    @Expose
    @SerializedName("response")
    ArrayList<CommentModel> commentModels=new ArrayList<CommentModel>();

    @Expose
    String status="";

    public String getStatus() {
        return status;
    }

    public ArrayList<CommentModel> getCommentModels() {
        return commentModels;
    }

}
