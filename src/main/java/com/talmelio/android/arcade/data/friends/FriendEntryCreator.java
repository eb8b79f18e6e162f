package com.talmelio.android.arcade.data.friends;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind Entry.CREATOR. Both interface methods delegate to typed helpers.
 */
final class FriendEntryCreator implements Parcelable.Creator {


	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public Object createFromParcel(Parcel parcel) {
		return createEntry(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	public Object[] newArray(int size) {
		return newEntryArray(size);
	}

	public FriendList.Entry createEntry(Parcel parcel) {
    	return new FriendList.Entry(parcel);
    }
    
    public FriendList.Entry[] newEntryArray(int size) {
    	// The new array has size slots, all null. The caller fills them.
    	return new FriendList.Entry[size];
    }
}
