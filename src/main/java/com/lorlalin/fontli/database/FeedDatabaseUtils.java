/*
 * Caches feed posts in the local ORMLite feed table and serves their like, comment, font and
 * collection values back to the UI. saveFeeds replaces each post's row and stores a font summary
 * and the first collection name alongside it. The update methods then patch single columns by post
 * id, and the getStored readers prefer the row's value over the passed model's. Every method gets
 * the DAO through DatabaseHelper.getHelper(context) and catches failures by printing the stack
 * trace, so callers never see an exception.
 */
package com.lorlalin.fontli.database;

import android.content.Context;

import com.lorlalin.fontli.callbacks.FeedCard;
import com.lorlalin.fontli.util.HashTagUtils;
import com.lorlalin.fontli.models.data.CollectionModel;
import com.lorlalin.fontli.models.data.FeedModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FeedDatabaseUtils {

    /**
     * Returns the cached likes count for the post's id. When no row matches or the query fails, it
     * returns the model's own count, so a post not yet saved still shows the value it arrived
     * with.
     */
    public static long getStoredLikesCount(Context context, FeedModel feedModel) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            List<FeedModel> feedModelList = dao.queryBuilder().where().eq("id", feedModel.getId()).query();
            if(feedModelList.size() > 0) {
                return feedModelList.get(0).getLikesCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedModel.getLikesCount();
    }

    /**
     * Uses the same lookup as getStoredLikesCount but for the liked flag, so a like written
     * through updateLikes overrides the flag on a freshly loaded model.
     */
    public static boolean isStoredLiked(Context context, FeedModel feedModel) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            List<FeedModel> feedModelList = dao.queryBuilder().where().eq("id", feedModel.getId()).query();
            if(feedModelList.size() > 0) {
                return feedModelList.get(0).isLiked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedModel.isLiked();
    }

    /**
     * Reads the commentsCount column written by updateCommentsCount and falls back to the model's
     * value when the id has no row.
     */
    public static long getStoredCommentsCount(Context context, FeedModel feedModel) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            List<FeedModel> feedModelList = dao.queryBuilder().where().eq("id", feedModel.getId()).query();
            if(feedModelList.size() > 0) {
                return feedModelList.get(0).getCommentsCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedModel.getCommentsCount();
    }

    /**
     * Returns the collection name that saveFeeds stored for this id, or an empty string when the
     * row is missing or the query throws.
     */
    public static String getStoredCollection(Context context, String feedId) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            List<FeedModel> feedModelList = dao.queryBuilder().where().eq("id", feedId).query();
            if(feedModelList.size() > 0) {
                return feedModelList.get(0).getCollection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Returns the font summary text stored by saveFeeds, falling back to an empty string the same
     * way getStoredCollection does.
     */
    public static String getStoredFonts(Context context, String feedId) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            List<FeedModel> feedModelList = dao.queryBuilder().where().eq("id", feedId).query();
            if(feedModelList.size() > 0) {
                return feedModelList.get(0).getFonts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Writes both like columns in one UPDATE filtered on id. If no row has that id, zero rows
     * change and no row is inserted.
     */
    public static void updateLikes(Context context, String feedId, long likesCount, boolean isLiked) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            UpdateBuilder<FeedModel, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", feedId);
            updateBuilder.updateColumnValue("likesCount", likesCount);
            updateBuilder.updateColumnValue("liked", isLiked);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the commentsCount column; the row's other columns keep their values.
     */
    public static void updateCommentsCount(Context context, String feedId, long commentsCount) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            UpdateBuilder<FeedModel, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", feedId);
            updateBuilder.updateColumnValue("commentsCount", commentsCount);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the collection column, so later getStoredCollection calls for this id return the
     * new name.
     */
    public static void updateCollection(Context context, String feedId, String collection) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            UpdateBuilder<FeedModel, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", feedId);
            updateBuilder.updateColumnValue("collection", collection);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateFonts(Context context, String feedId, String fonts) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            UpdateBuilder<FeedModel, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", feedId);
            updateBuilder.updateColumnValue("fonts", fonts);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting by id before create replaces a post that was already cached instead of adding a
     * second row for it. The loop stops at the first card that is not a FeedModel, so cards after
     * it are not saved even if they are FeedModels.
     */
    public static void saveFeeds(Context context, List<? extends FeedCard> feedCardList) {
        try {
            Dao<FeedModel, Integer> dao = DatabaseHelper.getHelper(context).getFeedDao();
            for(int i=0; i<feedCardList.size(); i++) {
                if(!(feedCardList.get(i) instanceof FeedModel))
                    break;
                FeedModel feedModel = (FeedModel) feedCardList.get(i);
                DeleteBuilder<FeedModel, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("id", feedModel.getId());
                deleteBuilder.delete();
                // Fonts and collection are flattened to plain strings because the getStored
                // readers return these columns rather than the lists. With collections [Travel,
                // Art] only "Travel" is stored, and a null or empty list stores "".
                String fonts = HashTagUtils.getFontsSummary(feedModel.getFontList());
                ArrayList<CollectionModel> collectionList = feedModel.getCollectionList();
                String collection = collectionList != null && collectionList.size() > 0 ? collectionList.get(0).getCollectionName() : "";
                feedModel.setFonts(fonts);
                feedModel.setCollection(collection);
                dao.create(feedModel);
            }
        } catch (SQLException e) {
            // A SQLException ends the whole loop, so the cards after the failing one stay unsaved.
            e.printStackTrace();
        }
    }

}
