/*
 * Keeps one folder of a user's messages as a growing list of entries, each with its replies nested
 * inside. A list either starts empty with the URL of its first page, each page given to
 * addMessages then appending entries and replacing the counts and next URL, or it is built
 * complete from a JSON array a profile carries. Entries implement Parcelable and write their
 * replies recursively.
 */
package com.talmelio.android.arcade.data.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talmelio.android.arcade.Profile;
import com.talmelio.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of a user's messages, loaded page by page from the server. Each page answers the URL
 * of the next one; the list has more while a next URL is known.
 */
public class MessageList {

    private final ArrayList<Entry> entries = new ArrayList<Entry>();
    private final MessageFolder folder;
    /**
     * The server's total, which can exceed getCount while pages remain.
     */
    private int totalCount;
    private int unreadCount;
    /**
     * Null once the last page is read, and for a list built from an array.
     */
    private String nextUrl;
    /**
     * False until the first page arrives, so an empty folder can be told apart from one not yet
     * loaded.
     */
    private boolean loaded;

    public MessageList(String username, MessageFolder folder, int unreadCount) {
        this.folder = folder;
        this.unreadCount = unreadCount;
        // For user "bob" and PRIVATE_MESSAGES the first page is
        // /accounts/bob/messages.json?folder=PRIVATE_MESSAGES&offset=0&limit=25.
        this.nextUrl = "/accounts/" + username + "/messages.json?folder=" + folder.name()
                + "&offset=0&limit=25";
    }

    /**
     * A complete list of wall messages, as a profile carries its recent ones.
     */
    public MessageList(JSONArray messages) {
        this.folder = MessageFolder.MESSAGES;
        // No next URL is set, so hasMore is false and totalCount equals the number of entries
        // kept.
        addEntries(messages);
        this.totalCount = entries.size();
        this.loaded = true;
    }

    /**
     * Adds one page of the server's answer and takes its next URL.
     */
    public void addMessages(JSONObject page) {
        addEntries(page.optJSONArray("messages"));
        // A missing total_count falls back to the number of entries held; a missing unread_count
        // keeps the previous value.
        totalCount = page.optInt("total_count", entries.size());
        unreadCount = page.optInt("unread_count", unreadCount);
        // isNull is true for an absent key as well as for JSON null, so either one ends paging.
        nextUrl = page.isNull("next_url") ? null : page.optString("next_url");
        loaded = true;
    }

    private void addEntries(JSONArray messages) {
        // A null array adds nothing, and items that are not objects are skipped.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            if (json != null) {
                entries.add(new Entry(json));
            }
        }
    }

    /**
     * Puts a message the user has just sent at the top.
     */
    public void addEntry(Entry entry) {
        // Goes in front and raises totalCount by one; unreadCount and nextUrl stay unchanged.
        entries.add(0, entry);
        totalCount++;
    }

    /**
     * The live list; an adapter may hold it.
     */
    public List<Entry> getEntries() {
        // Returns the list itself, so later pages and added entries show through to anyone holding
        // it.
        return entries;
    }

    public int getCount() {
        return entries.size();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public MessageFolder getFolder() {
        return folder;
    }

    public boolean hasMore() {
        return nextUrl != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * One message, with the replies made to it.
     */
    public static class Entry implements Parcelable {
        private final long id;
        private final String content;
        private final String username;
        private final long senderId;
        private final String avatarUrl;
        private final long parentId;
        private final String age;
        private final int level;
        private final ArrayList<Entry> comments = new ArrayList<Entry>();

        public Entry(String content, String username, long senderId, String avatarUrl, long parentId,
                String age, int level) {
            // A message created this way has id 0.
            this(0L, content, username, senderId, avatarUrl, parentId, age, level);
        }

        private Entry(long id, String content, String username, long senderId, String avatarUrl,
                long parentId, String age, int level) {
            this.id = id;
            this.content = content;
            this.username = username;
            this.senderId = senderId;
            this.avatarUrl = avatarUrl;
            this.parentId = parentId;
            this.age = age;
            this.level = level;
        }

        Entry(JSONObject json) {
            // Missing numbers default to 0; replies are read recursively and items that are not
            // objects are skipped.
            this(json.optLong("id", 0L), JsonUtil.getJsonString(json, "content"),
                    JsonUtil.getJsonString(json, "username"), json.optLong("sender_id", 0L),
                    JsonUtil.getJsonString(json, "avatar_url"), json.optLong("parent_id", 0L),
                    JsonUtil.getJsonString(json, "age"), json.optInt("level", 0));
            JSONArray replies = json.optJSONArray("comments");
            for (int i = 0; replies != null && i < replies.length(); i++) {
                JSONObject reply = replies.optJSONObject(i);
                if (reply != null) {
                    comments.add(new Entry(reply));
                }
            }
        }

        Entry(Parcel parcel) {
            // Reads in exactly the order writeToParcel writes, so a change to the field order in
            // one needs the same change in the other.
            this(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readLong(),
                    parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readInt());
            // Replies are rebuilt through CREATOR, and each reply reads its own replies in turn.
            parcel.readTypedList(comments, CREATOR);
        }

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getAge() {
            return age;
        }

        public int getLevel() {
            return level;
        }

        public List<Entry> getComments() {
            return comments;
        }

        /**
         * Opens the sender's profile.
         */
        public void openProfile(Activity activity) {
            Intent intent = new Intent(activity, Profile.class);
            intent.putExtra("com.talmelio.android.kongarcade.username", username);
            activity.startActivity(intent);
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(id);
            parcel.writeString(content);
            parcel.writeString(username);
            parcel.writeLong(senderId);
            parcel.writeString(avatarUrl);
            parcel.writeLong(parentId);
            parcel.writeString(age);
            parcel.writeInt(level);
            parcel.writeTypedList(comments);
        }

        public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
            public Entry createFromParcel(Parcel parcel) {
                return new Entry(parcel);
            }

            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }
}
