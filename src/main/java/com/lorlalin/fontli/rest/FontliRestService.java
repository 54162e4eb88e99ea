/*
 * Declares the Fontli server API as a Retrofit interface. Each method names a path relative to the
 * base URL given when the Retrofit instance is built, and Retrofit generates the code that turns
 * the arguments into a request. Nearly every call identifies the session with an auth_token query
 * parameter, and paged lists take the page number as a String. A returned Call sends nothing until
 * the caller runs execute or enqueue, and each Call can run only once. Posting a photo is split
 * into a multipart upload_data request and a later publish_photo request that names the photo by
 * photo_id, with a separate publish method for each count of font tags.
 */
package com.lorlalin.fontli.rest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.lorlalin.fontli.models.data.UploadDataModel;
import com.lorlalin.fontli.rest.response.CollectionDetailResponse;
import com.lorlalin.fontli.rest.response.CollectionFollowResponse;
import com.lorlalin.fontli.rest.response.CollectionTitleResponse;
import com.lorlalin.fontli.rest.response.CommentModelResponse;
import com.lorlalin.fontli.rest.response.FollowersListResponse;
import com.lorlalin.fontli.rest.response.FontliLoginResponse;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.InviteFriendsStatusResponse;
import com.lorlalin.fontli.rest.response.MyFeedsResponse;
import com.lorlalin.fontli.rest.response.PhotoDetailResponse;
import com.lorlalin.fontli.rest.response.TagResultsResponse;
import com.lorlalin.fontli.rest.response.TagSearchResponse;
import com.lorlalin.fontli.rest.response.UserFollowResponse;
import com.lorlalin.fontli.rest.response.UserPointsResponse;
import com.lorlalin.fontli.rest.response.UserProfilePopularResponse;
import com.lorlalin.fontli.rest.response.UserProfileResponse;
import com.lorlalin.fontli.rest.response.UserSearchResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The Rest Service Client for Fontli
 */
public interface FontliRestService {

    @GET("popular_photos")
    Call<FontliResponse> getPopularPhotos(@Query("auth_token") String token);

    @FormUrlEncoded
    @POST("signup")
    Call<FontliLoginResponse> signUpUserWithEmail(
            @Query("email") String emailId,
            @Query("username") String userName,
            @Query("device_os") String deviceOs,
            @Field("password") String password);

    /**
     * Same signup path as signUpUserWithEmail, plus platform, image_url and extuid query values.
     * The result is parsed as a plain FontliResponse rather than a FontliLoginResponse, so any
     * login fields in the reply are not mapped here.
     */
    @FormUrlEncoded
    @POST("signup")
    Call<FontliResponse> signUpUserWithSocialId(
            @Query("email") String emailId,
            @Query("username") String userName,
            @Field("password") String password,
            @Query("platform") String platform,
            @Query("device_os") String deviceOs,
            @Query("image_url") String imageUrl,
            @Query("extuid") String extUid);

    /**
     * GET login_check with the token and an image_url. A null image_url is simply dropped from the
     * query string.
     */
    @GET("login_check")
    Call<FontliResponse> validateLogin(@Query("auth_token") String token,
                                       @Query("image_url") String imageUrl);

    /**
     * Returns FontliLoginResponse, as signUpUserWithEmail does (signUpUserWithSocialId returns
     * FontliResponse). The password goes in the form body; the rest goes in the query string.
     */
    @FormUrlEncoded
    @POST("signin")
    Call<FontliLoginResponse> signInUser(
            @Query("username") String userName,
            @Field("password") String password,
            @Query("device_os") String deviceOs,
            @Query("device_id") String deviceId);

    /**
     * A plain GET that carries only the token.
     */
    @GET("signout")
    Call<FontliResponse> signOut(@Query("auth_token") String token);

    /**
     * The three user_profile methods call one path and differ only in the extra key they add: none
     * here, user_id next, then username. All three parse into UserProfileResponse.
     */
    @GET("user_profile")
    Call<UserProfileResponse> getProfileInfo(@Query("auth_token") String token);

    /**
     * Adds user_id to the same user_profile request.
     */
    @GET("user_profile")
    Call<UserProfileResponse> getProfileInfoFromUserId(
            @Query("auth_token") String token,
            @Query("user_id") String userId);

    /**
     * Keys the same request by username instead of user_id.
     */
    @GET("user_profile")
    Call<UserProfileResponse> getProfileInfoFromUsername(
            @Query("auth_token") String token,
            @Query("username") String username
    );

    /**
     * page is a String, so the caller passes the page number already formatted, for example "2". A
     * null page omits the parameter.
     */
    @GET("user_photos")
    Call<UserProfilePopularResponse> getProfileRecentInfoFromUserId(
            @Query("auth_token") String token,
            @Query("user_id") String userId,
            @Query("page") String pageId);

    /**
     * Same endpoint as getProfileRecentInfoFromUserId, without user_id.
     */
    @GET("user_photos")
    Call<UserProfilePopularResponse> getCurrentProfileRecentInfo(
            @Query("auth_token") String token,
            @Query("page") String pageId);

    /**
     * Same endpoint as getProfilePopularInfoFromUserId, without user_id.
     */
    @GET("user_popular_photos")
    Call<UserProfilePopularResponse> getCurrentProfilePopularInfo(
            @Query("auth_token") String token,
            @Query("page") String pageId);

    /**
     * Pairs with getProfileRecentInfoFromUserId but reads user_popular_photos. Both parse into the
     * same UserProfilePopularResponse type.
     */
    @GET("user_popular_photos")
    Call<UserProfilePopularResponse> getProfilePopularInfoFromUserId(
            @Query("auth_token") String token,
            @Query("user_id") String userId,
            @Query("page") String pageId);

    /**
     * Takes no auth_token. A single email_or_uname parameter carries either an email or a
     * username.
     */
    @GET("forgot_pass")
    Call<FontliResponse> forgotPassword(@Query("email_or_uname") String emailOrUName);

    /**
     * Takes only the token.
     */
    @GET("recent_fonts")
    Call<FontliResponse> getRecentFonts(@Query("auth_token") String token);

    /**
     * Returns PhotoDetailResponse for the photo_id given.
     */
    @GET("photo_detail")
    Call<PhotoDetailResponse> getPhotoDetails(@Query("auth_token") String token,
                                              @Query("photo_id") String photoId);

    /**
     * The followers, friends and likes-list methods all parse into FollowersListResponse, so one
     * model serves all three kinds of user list.
     */
    @GET("user_followers")
    Call<FollowersListResponse> getMyFollowers(
            @Query("auth_token") String authToken,
            @Query("page") String pageId);

    /**
     * Adds user_id to the same user_followers request.
     */
    @GET("user_followers")
    Call<FollowersListResponse> getFollowersForId(
            @Query("auth_token") String authToken,
            @Query("user_id") String userId,
            @Query("page") String pageId);

    /**
     * user_friends with token and page only.
     */
    @GET("user_friends")
    Call<FollowersListResponse> getMyFriends(
            @Query("auth_token") String authToken,
            @Query("page") String pageId);

    /**
     * Adds user_id to the same user_friends request.
     */
    @GET("user_friends")
    Call<FollowersListResponse> getFriendsForId(
            @Query("auth_token") String authToken,
            @Query("user_id") String userId,
            @Query("page") String pageId);

    /**
     * likes_list for one photo, paged.
     */
    @GET("likes_list")
    Call<FollowersListResponse> getLikersForPhotoId(
            @Query("auth_token") String authToken,
            @Query("photo_id") String photoId,
            @Query("page") String pageId);

    /**
     * Same likes_list path as getLikersForPhotoId, but without photo_id.
     */
    @GET("likes_list")
    Call<FollowersListResponse> getLikersList(
            @Query("auth_token") String authToken,
            @Query("page") String pageId);

    /**
     * Follow sends user_id, while unfollowFriend, on a different path, names its key friend_id.
     * The two key names are not interchangeable.
     */
    @GET("follow_user")
    Call<UserFollowResponse> followUser(@Query("auth_token") String authToken,
                                            @Query("user_id") String userId);

    /**
     * Unfollow uses its own path and the friend_id key.
     */
    @GET("unfollow_friend")
    Call<UserFollowResponse> unfollowFriend(@Query("auth_token") String authToken,
                                            @Query("friend_id") String friendId);

    /**
     * The search text goes in name, and results are paged with page.
     */
    @GET("user_search")
    Call<UserSearchResponse> findUsers(
            @Query("auth_token") String authToken,
            @Query("name") String name,
            @Query("page") String pageId);

    /**
     * flag_photo and flag_user are plain GETs that return the generic FontliResponse.
     */
    @GET("flag_photo")
    Call<FontliResponse> flagPhoto(@Query("auth_token") String authToken,
                                     @Query("photo_id") String photoId);

    /**
     * Same shape as flagPhoto, keyed by user_id.
     */
    @GET("flag_user")
    Call<FontliResponse> flagUser(@Query("auth_token") String authToken,
                                     @Query("user_id") String userId);

    /**
     * Fetches one feed entry by feed_id.
     */
    @GET("feed_detail")
    Call<FontliResponse> getFeedItem(
            @Query("auth_token") String authToken,
            @Query("feed_id") String feedId);

    /**
     * Lists mentions for one photo and takes no page parameter.
     */
    @GET("mentions_list")
    Call<FontliResponse> getMentionsList(
            @Query("auth_token") String authToken,
            @Query("photo_id") String photoId);

    /**
     * unagree_font and agree_font are separate paths rather than one toggle. Each takes only the
     * font id.
     */
    @GET("unagree_font")
    Call<FontliResponse> disagreeAFont(@Query("auth_token") String token,
                                      @Query("font_id") String fontId);

    /**
     * The counterpart of disagreeAFont, sent to agree_font.
     */
    @GET("agree_font")
    Call<FontliResponse> agreeAFont(@Query("auth_token") String token,
                                    @Query("font_id") String fontId);

    /**
     * fav_font also sends thumb_url, which unfav_font does not take.
     */
    @GET("fav_font")
    Call<FontliResponse> favouriteAfont(@Query("auth_token") String token,
                                        @Query("font_id") String fontId,
                                        @Query("thumb_url") String thumbUrl);

    /**
     * Removes a favourite by font_id alone.
     */
    @GET("unfav_font")
    Call<FontliResponse> unfavouritefont(@Query("auth_token") String token,
                                        @Query("font_id") String fontId);

    /**
     * Returns the generic FontliResponse. The count is not mapped into a dedicated model here.
     */
    @GET("my_notifications_count")
    Call<FontliResponse> getNotificationCount(@Query("auth_token") String token);

    /**
     * Reads the leaderboard path. Only the token is sent.
     */
    @GET("leaderboard")
    Call<FontliResponse> getPopularUsers(@Query("auth_token") String token);

    /**
     * Returns UserPointsResponse for the given user_id.
     */
    @GET("user_points")
    Call<UserPointsResponse> getUserPointsInfo(@Query("auth_token") String authToken,
                                               @Query("user_id") String userId);

    @POST("update_profile")
    Call<FontliResponse> updateGCMRegId(@Query("auth_token") String token,
                                        @Query("android_registration_id") String registrationId);

    /**
     * DeepType Endpoints
     **/

    // The part name carries the file name so that it ends up in the multipart header.
    @Multipart
    @POST("upload_data")
    Call<UploadDataModel> deepTypePhotoUpload(
            @Query("auth_token") String token,
            @Part("data\"; filename=\"data.jpg") RequestBody image);



    /**
     * Same upload_data request as deepTypePhotoUpload, plus is_spam_filtering_on. That flag is a
     * primitive boolean, so it is always sent as true or false and can never be omitted.
     */
    @Multipart
    @POST("upload_data")
    Call<UploadDataModel> photoUpload(
            @Query("auth_token") String token,
            @Query("is_spam_filtering_on") boolean isSpamFilteringOn,
            @Part("data\"; filename=\"data.jpg") RequestBody image);

    /**
     * Multipart POST to update_profile. The part is named avatar with file name avatar.jpg, using
     * the same quoted part-name form as the photo uploads. The part's Content-Type comes from the
     * RequestBody passed in.
     */
    @Multipart
    @POST("update_profile")
    Call<FontliResponse> updateUserProfileImage(
            @Query("auth_token") String token,
            @Part("avatar\"; filename=\"avatar.jpg") RequestBody image);

    /**
     * Sends everything in the query string and gets back the raw ResponseBody, which no converter
     * parses; the caller reads it and must close it. Retrofit writes parameters in declaration
     * order and repeats a name once per parameter, so the six font_tags[] keys of tag one come
     * before those of tag two, then tag three. Each hashes[][name] list element becomes its own
     * pair; an empty list adds none. Null Double, Boolean or String arguments are left out, which
     * leaves that tag with fewer keys than the others.
     */
    @POST("publish_photo")
    Call<ResponseBody> deeptypePhotoPublishThreeFont(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("caption") String caption,
            @Query("hashes[][name]") List<String> hashList,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("font_help") Boolean fontHelp,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdTwo,
            @Query("font_tags[][family_name]") String fontTagFamilyNameTwo,
            @Query("font_tags[][family_id]") String fontTagFamilyIdTwo,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameTwo,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdTwo,
            @Query("font_tags[][coords]") String fontTagCoordsTwo,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdThree,
            @Query("font_tags[][family_name]") String fontTagFamilyNameThree,
            @Query("font_tags[][family_id]") String fontTagFamilyIdThree,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameThree,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdThree,
            @Query("font_tags[][coords]") String fontTagCoordsThree,
            @Query("collection_names[]") String collections);

    /**
     * Same as the three-font request, with two font_tags groups.
     */
    @POST("publish_photo")
    Call<ResponseBody> deeptypePhotoPublishTwoFont(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("caption") String caption,
            @Query("hashes[][name]") List<String> hashList,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("font_help") Boolean fontHelp,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdTwo,
            @Query("font_tags[][family_name]") String fontTagFamilyNameTwo,
            @Query("font_tags[][family_id]") String fontTagFamilyIdTwo,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameTwo,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdTwo,
            @Query("font_tags[][coords]") String fontTagCoordsTwo,
            @Query("collection_names[]") String collections);

    /**
     * Same request with a single font_tags group of six keys.
     */
    @POST("publish_photo")
    Call<ResponseBody> deeptypePhotoPublishOneFont(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("caption") String caption,
            @Query("hashes[][name]") List<String> hashList,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("font_help") Boolean fontHelp,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("collection_names[]") String collections);

    /**
     * No font_tags at all. collection_names[] is a single String here too, so each call carries at
     * most one collection name.
     */
    @POST("publish_photo")
    Call<ResponseBody> deeptypePhotoPublishNoFont(@Query("auth_token") String token,
                                          @Query("photo_id") String photoId,
                                          @Query("caption") String caption,
                                          @Query("hashes[][name]") List<String> hashList,
                                          @Query("latitude") Double latitude,
                                          @Query("longitude") Double longitude,
                                          @Query("font_help") Boolean fontHelp,
                                          @Query("collection_names[]") String collections);

    /**
     * The photoPublish methods mirror the deeptype ones, with is_spam_filtering_on placed right
     * after the token. Being a primitive, it is always present in the query.
     */
    @POST("publish_photo")
    Call<ResponseBody> photoPublishThreeFont(
            @Query("auth_token") String token,
            @Query("is_spam_filtering_on") boolean isSpamFilteringOn,
            @Query("photo_id") String photoId,
            @Query("caption") String caption,
            @Query("hashes[][name]") List<String> hashList,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("font_help") Boolean fontHelp,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdTwo,
            @Query("font_tags[][family_name]") String fontTagFamilyNameTwo,
            @Query("font_tags[][family_id]") String fontTagFamilyIdTwo,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameTwo,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdTwo,
            @Query("font_tags[][coords]") String fontTagCoordsTwo,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdThree,
            @Query("font_tags[][family_name]") String fontTagFamilyNameThree,
            @Query("font_tags[][family_id]") String fontTagFamilyIdThree,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameThree,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdThree,
            @Query("font_tags[][coords]") String fontTagCoordsThree,
            @Query("collection_names[]") String collections);

    /**
     * Two-tag version of photoPublishThreeFont.
     */
    @POST("publish_photo")
    Call<ResponseBody> photoPublishTwoFont(
            @Query("auth_token") String token,
            @Query("is_spam_filtering_on") boolean isSpamFilteringOn,
            @Query("photo_id") String photoId,
            @Query("caption") String caption,
            @Query("hashes[][name]") List<String> hashList,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("font_help") Boolean fontHelp,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdTwo,
            @Query("font_tags[][family_name]") String fontTagFamilyNameTwo,
            @Query("font_tags[][family_id]") String fontTagFamilyIdTwo,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameTwo,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdTwo,
            @Query("font_tags[][coords]") String fontTagCoordsTwo,
            @Query("collection_names[]") String collections);

    /**
     * One-tag version. The tag's six keys follow font_help in the query.
     */
    @POST("publish_photo")
    Call<ResponseBody> photoPublishOneFont(
            @Query("auth_token") String token,
            @Query("is_spam_filtering_on") boolean isSpamFilteringOn,
            @Query("photo_id") String photoId,
            @Query("caption") String caption,
            @Query("hashes[][name]") List<String> hashList,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("font_help") Boolean fontHelp,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("collection_names[]") String collections);

    /**
     * No font tags. Every other argument matches deeptypePhotoPublishNoFont, plus the spam flag.
     */
    @POST("publish_photo")
    Call<ResponseBody> photoPublishNoFont(@Query("auth_token") String token,
                                          @Query("is_spam_filtering_on") boolean isSpamFilteringOn,
                                          @Query("photo_id") String photoId,
                                          @Query("caption") String caption,
                                          @Query("hashes[][name]") List<String> hashList,
                                          @Query("latitude") Double latitude,
                                          @Query("longitude") Double longitude,
                                          @Query("font_help") Boolean fontHelp,
                                          @Query("collection_names[]") String collections);


    /**
     * like_photo and unlike_photo are separate GETs keyed by photo_id.
     */
    @GET("like_photo")
    Call<FontliResponse> likePhoto(@Query("auth_token") String token,
                                   @Query("photo_id") String photoId);

    /**
     * The counterpart of likePhoto.
     */
    @GET("unlike_photo")
    Call<FontliResponse> unlikePhoto(@Query("auth_token") String token,
                                   @Query("photo_id") String photoId);

    /**
     * Returns CommentModelResponse, the same type the comment_photo methods return. It takes no
     * page parameter.
     */
    @GET("comments_list")
    Call<CommentModelResponse> getCommentsList(@Query("auth_token") String token,
                                               @Query("photo_id") String photoId);

    /**
     * Deletes by comment_id, not by photo.
     */
    @GET("delete_comment")
    Call<FontliResponse> deleteComment(@Query("auth_token") String token,
                                     @Query("comment_id") String commentId);

    /**
     * hash_tag_search and hash_tag_photos share the name and page keys but parse into different
     * response types: TagSearchResponse here and TagResultsResponse next.
     */
    @GET("hash_tag_search")
    Call<TagSearchResponse> searchHashTag(
            @Query("auth_token") String token,
            @Query("name") String hashtag,
            @Query("page") String page);

    /**
     * Photos for one hashtag, paged.
     */
    @GET("hash_tag_photos")
    Call<TagResultsResponse> getHashTagPhotos(
            @Query("auth_token") String token,
            @Query("name") String hashtag,
            @Query("page") String page);

    /**
     * Deletes a photo with a plain GET.
     */
    @GET("delete_photo")
    Call<FontliResponse> deletePhoto(@Query("auth_token") String token,
                                       @Query("photo_id") String photoId);

    /**
     * A GET to update_profile that sends email and full_name in the query string. A null argument
     * is omitted rather than sent empty.
     */
    @GET("update_profile")
    Call<FontliResponse> updateProfile(@Query("auth_token") String token,
                                         @Query("email") String emailId,
                                         @Query("full_name") String fullName);

    /**
     * The form body holds one friends[][] entry made of extuid, full_name and platform. Because
     * each is a single String, one call invites one friend.
     */
    @FormUrlEncoded
    @POST("invite_friends")
    Call<FontliResponse> inviteFriends(@Query("auth_token") String token,
                                         @Field("friends[][extuid]") String extUid,
                                         @Field("friends[][full_name]") String fullName,
                                         @Field("friends[][platform]") String platform);

    /**
     * friends is a single form field, so the caller must pack the whole friend list into one
     * String before the call.
     */
    @FormUrlEncoded
    @POST("my_invites_opt")
    Call<InviteFriendsStatusResponse> inviteFriendsStatus(
            @Query("auth_token") String token,
            @Field("platform") String platform,
            @Field("friends") String friends);

    /**
     * A GET whose comment text travels in the query key body, not in an HTTP body.
     */
    @GET("comment_photo")
    Call<CommentModelResponse> commentPhotoCaption(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("body") String comment);

    /**
     * A POST to comment_photo with the comment in the query and one six-key font_tags group. There
     * is no form field or body, so Retrofit sends an empty body.
     */
    @POST("comment_photo")
    Call<CommentModelResponse> commentPhotoOneFont(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("body") String comment,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne);

    /**
     * Two font_tags groups, written in parameter order.
     */
    @POST("comment_photo")
    Call<CommentModelResponse> commentPhotoTwoFont(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("body") String comment,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdTwo,
            @Query("font_tags[][family_name]") String fontTagFamilyNameTwo,
            @Query("font_tags[][family_id]") String fontTagFamilyIdTwo,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameTwo,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdTwo,
            @Query("font_tags[][coords]") String fontTagCoordsTwo);

    /**
     * Three font_tags groups. This is the largest comment variant.
     */
    @POST("comment_photo")
    Call<CommentModelResponse> commentPhotoThreeFont(
            @Query("auth_token") String token,
            @Query("photo_id") String photoId,
            @Query("body") String comment,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdOne,
            @Query("font_tags[][family_name]") String fontTagFamilyNameOne,
            @Query("font_tags[][family_id]") String fontTagFamilyIdOne,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameOne,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdOne,
            @Query("font_tags[][coords]") String fontTagCoordsOne,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdTwo,
            @Query("font_tags[][family_name]") String fontTagFamilyNameTwo,
            @Query("font_tags[][family_id]") String fontTagFamilyIdTwo,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameTwo,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdTwo,
            @Query("font_tags[][coords]") String fontTagCoordsTwo,
            @Query("font_tags[][family_unique_id]") String fontTagFamilyUniqueIdThree,
            @Query("font_tags[][family_name]") String fontTagFamilyNameThree,
            @Query("font_tags[][family_id]") String fontTagFamilyIdThree,
            @Query("font_tags[][subfont_name]") String fontTagSubFontNameThree,
            @Query("font_tags[][subfont_id]") String fontTagSubFontIdThree,
            @Query("font_tags[][coords]") String fontTagCoordsThree);

    /**
     * The old password, new password and confirmation all go as form fields. The token stays in
     * the query string.
     */
    @FormUrlEncoded
    @POST("reset_pass")
    Call<FontliResponse> resetPassword(@Query("auth_token") String token,
                                       @Field("password") String oldPassword,
                                       @Field("new_password") String newPassword,
                                       @Field("confirm_password") String passwordConfirmation);

    /**
     * Takes only the token and returns collection titles.
     */
    @GET("collections")
    Call<CollectionTitleResponse> getCollectionTitle(@Query("auth_token") String token);

    /**
     * Detail for one collection_id.
     */
    @GET("collection_detail")
    Call<CollectionDetailResponse> getCollectionDetail(@Query("auth_token") String token,
                                                      @Query("collection_id") String collectionId);

    /**
     * my_feeds and sos_photos both parse into MyFeedsResponse, so the same feed model handles both
     * lists.
     */
    @GET("my_feeds")
    Call<MyFeedsResponse> getMyFeeds(@Query("auth_token") String token,
                                     @Query("page") String pageId);

    /**
     * Same response type as getMyFeeds, for sos_photos.
     */
    @GET("sos_photos")
    Call<MyFeedsResponse> getSosPhotos(@Query("auth_token") String token,
                                      @Query("page") String pageId);

    /**
     * Adds one photo by photo_id.
     */
    @GET("add_to_sos")
    Call<FontliResponse> addToSOS(@Query("auth_token") String token,
                                              @Query("photo_id") String photoId);

    /**
     * A GET with one collection_names[] value, so each call adds the photo to one named
     * collection.
     */
    @GET("add_photo_to_collections")
    Call<FontliResponse> addToCollection(@Query("auth_token") String token,
                                  @Query("photo_id") String photoId,
                                  @Query("collection_names[]") String collections);

    /**
     * follow_collection and unfollow_collection both return CollectionFollowResponse.
     */
    @GET("follow_collection")
    Call<CollectionFollowResponse> followCollection(@Query("auth_token") String token,
                                                    @Query("collection_id") String collectionId);

    /**
     * The counterpart of followCollection.
     */
    @GET("unfollow_collection")
    Call<CollectionFollowResponse> unfollowCollection(@Query("auth_token") String token,
                                                      @Query("collection_id") String collectionId);

    /**
     * user_favorites without user_id. The next method adds user_id to the same path.
     */
    @GET("user_favorites")
    Call<FontliResponse> getMyLikes(@Query("auth_token") String authToken,
                                    @Query("page") String pageId);

    /**
     * Same user_favorites path, keyed by user_id.
     */
    @GET("user_favorites")
    Call<FontliResponse> getUserLikesForUserId(@Query("auth_token") String authToken,
                                               @Query("user_id") String userId,
                                               @Query("page") String pageId);

    /**
     * user_fav_fonts with token and page only.
     */
    @GET("user_fav_fonts")
    Call<FontliResponse> getMyFavFonts(@Query("auth_token") String authToken,
                                       @Query("page") String pageId);

    /**
     * Adds user_id to the same user_fav_fonts request.
     */
    @GET("user_fav_fonts")
    Call<FontliResponse> getUserFavFonts(@Query("auth_token") String authToken,
                                         @Query("user_id") String userId,
                                         @Query("page") String pageId);

}
