package com.talmelio.android.arcade.data.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmelio.android.util.JsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a collection of FriendList.Entry objects that are retrieved from a remote server.
 */
public class FriendList {

    /**
     * Our collection.
     */
    private ArrayList entries = new ArrayList();

    /**
     * Total expected count, or -1 if unknown.
     */
    private int totalCount = -1;

    /**
     * Whether more entries are expected from the server.  Initially true.
     */
    private boolean hasMore = true;
    /**
     * Count the server reported as still available after the last page, or -1 before any page
     * arrives. getCount prefers it over the entry count whenever it is 0 or more.
     */
    private int reportedCount = -1;
    private final FriendGroup source;

    /**
     * Create a new FriendList
     *
     * @param source The group this FriendList holds. Promoted to read-only.
     */
    public FriendList(FriendGroup source) {
        this.source = source;
    }

    /**
     * Sets the total expected count. This may not be known, in which case it should be set to -1.
     *
     * @param totalCount Total expected count.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        
        // Only a total of exactly zero settles hasMore here. Any other total leaves hasMore as it
        // was until the next addPage or clear.
        if ( totalCount == 0 ) {
            hasMore = false;
        }
        
    }

    /**
     * Reports the group this list represents. Read-only.
     *
     * @return FANS if it represents fans of the user, FRIENDS if it represents their friends.
     * @see com.talmelio.android.arcade.data.friends.FriendGroup
     */
    public FriendGroup getSource() {
        return this.source;
    }

    /**
     * Reports the state of this list. A list is depleted if it has more items
     * expected from the server, and it has no unconsumed items.
     *
     * @return Whether the list is completely depleted of its items.
     */
    public boolean isDepleted() {
        // True only while a fetch is still expected and nothing is loaded. An empty list with
        // hasMore false is not depleted; isEmptyAndExhausted covers that case.
        return this.hasMore && this.entries.isEmpty();
    }

    /**
     * Checks whether the list has more items, known or expected.
     *
     * @return whether the list has more items, or is expected to have more.
     */
    public boolean hasMore() {
        return this.hasMore;
    }

    /**
     * Special clause testing for a list that has not retrieved anything and never will retrieve anything.
     * This differs from hasMore in that it will result in an empty adapter without an associated paging adapter.
     *
     * @return if we are empty and not pageable
     */
    public boolean isEmptyAndExhausted() {
        // Empty entries with hasMore false happens after setTotalCount(0), or after a page arrives
        // with a reported count of 0 or less and no positive total.
        return ((this.entries.size() == 0) && !this.hasMore());
    }

    /**
     * Clears all items from the list, and resets hasMore as if none had been sourced.
     */
    public void clear() {
        this.entries.clear();
        // With a positive total, the list is empty here, so hasMore becomes 0 < totalCount, which
        // is true. reportedCount keeps its last value.
        if ( this.totalCount > 0 ) {
            this.hasMore = this.entries.size() < this.totalCount;
        } else {
            // Any total of zero or less, including unknown (-1), lands here, and both flags go
            // back to their initial state.
            this.reportedCount = -1;
            this.hasMore = true;
        }
    }

    /**
     * Removes the given user from the array by name.
     *
     * @param name the name to remove
     */
    public void removeByName(String name) {
        // Names are matched case-insensitively, and only the first matching entry is removed. A
        // null name matches nothing.
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Entry e = (Entry) i.next();
            if (e.getUsername().equalsIgnoreCase(name)) {
                // Returning straight after the removal means the iterator is never advanced once
                // the list has changed.
                entries.remove(e);
                return;
            }
        }
    }

    /**
     * Reports the unmodifiable collection of list items.
     *
     * @return the prepared collection
     */
    public List getEntries() {
        return Collections.unmodifiableList(this.entries);
    }

    /**
     * Reports a useful count of the list items.
     *
     * @return if a server-reported count is available, that. otherwise, the
     * number of entries needed for all entries to be displayed.
     */
    public int getCount() {
        int r = this.entries.size();
        // A reported count of 0 or more wins even when more entries are held. For example, with 20
        // entries and 5 reported, this returns 5.
        if (reportedCount >= 0)
            r = Math.max(reportedCount, 0);
        return r;
    }

    /**
     * Adds a page of items from a server query.
     *
     * @param list     the page of items retrieved
     * @param reported the number of items the server reports available after this page
     */
    @SuppressWarnings("unchecked")
    public void addPage(List list, int reported) {
        this.entries.addAll(list);
        this.reportedCount = reported;
        // With an unknown total (-1), the second clause is always false, so only the reported
        // count decides. For example, with a total of 50, 20 entries and 0 reported, hasMore is
        // still true because 20 < 50.
        this.hasMore = (reportedCount > 0) || (this.entries.size() < this.totalCount);
    }


    /**
     * Describes a single possible result for a username search.
     */
    public static class Entry implements Parcelable {
        /**
         * The user's username and location.
         */
        private String username, location;

        /**
         * The users level.
         */
        private int level;

        /**
         * The users avatar URL.
         */
        private String avatarUrl;

        /**
         * The user's id.
         */
        private long id;

        /**
         * The user's first name
         */
        private String firstName;

        /**
         * The user's last name
         */
        private String lastName;

        /**
         * Creates an Entry from a JSON object from the server.
         *
         * @param obj the Json data to use
         */
        public Entry(JSONObject obj) {
            // Each field falls back to the given default when the key is absent. Level and id
            // default to 0.
            this.username = JsonUtil.getJsonString(obj, "username");
            this.location = JsonUtil.getJsonString(obj, "location");
            this.level = obj.optInt("level", 0);
            this.avatarUrl = JsonUtil.getJsonString(obj, "avatar_url");
            this.id = obj.optLong("id", 0L);
            this.firstName = JsonUtil.getJsonString(obj, "first_name");
            this.lastName = JsonUtil.getJsonString(obj, "last_name");
        }

        /**
         * We only publicly need to know if we need to create a File_Descriptor
         *
         * @return 0 (none)
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Read entry fields from a parcel.
         *
         * @param parcel the fields from which to glom
         */
        public Entry(Parcel parcel) {
            // Fields must be read in exactly the order writeToParcel writes them: username,
            // location, level, avatarUrl, id, firstName, lastName.
            this.username = parcel.readString();
            this.location = parcel.readString();
            this.level = parcel.readInt();
            this.avatarUrl = parcel.readString();
            this.id = parcel.readLong();
            this.firstName = parcel.readString();
            this.lastName = parcel.readString();
        }

        /**
         * Write entry fields to a parcel.
         *
         * @param parcel the parcel to fill
         * @param flags  the flags pertaining to this call (unused)
         */
        public void writeToParcel(Parcel parcel, int flags) {
            // This write order is the parcel format the Parcel constructor reads back. Change both
            // together.
            parcel.writeString(this.getUsername());
            parcel.writeString(this.getLocation());
            parcel.writeInt(this.getLevel());
            parcel.writeString(this.getAvatarUrl());
            parcel.writeLong(this.getId());
            parcel.writeString(this.firstName);
            parcel.writeString(this.lastName);
        }

        /**
         * Creator for unpacking entries from a Parcel.
         */
        public static final Parcelable.Creator CREATOR =
                new FriendEntryCreator();


        /**
         * Reports this entry's username.
         *
         * @return the related field
         */
        public String getUsername() {
            return this.username;
        }

        /**
         * Returns the user's full name
         */
        public String getFullName() {
            // Java string concatenation turns a null name part into the text "null", so a missing
            // last name gives "Ann null".
            return this.firstName + " " + this.lastName;
        }

        /**
         * Reports this entry's user id.
         *
         * @return the related field
         */
        public long getId() {
            return this.id;
        }

        /**
         * Reports this entry's location.
         *
         * @return the related field
         */
        public String getLocation() {
            return this.location;
        }

        /**
         * Reports this entry's level.
         *
         * @return the related field
         */
        public int getLevel() {
            return this.level;
        }

        /**
         * Reports this entry's user avatar URL.
         *
         * @return the related field
         */
        public String getAvatarUrl() {
            return this.avatarUrl;
        }
    }
}
