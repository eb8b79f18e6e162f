/*
 * Binds message entries to list rows for the Messages activity. Each row shows the author, level,
 * age, avatar and HTML content, followed by the entry's comments. All text is bold while the row
 * counts as unread. Rows are recycled: a freshly inflated row caches its child views as tags and
 * gets a MessageTextEllipsizer that later trims long content. Every bind resets the row's state
 * before filling it.
 */
package com.talmelio.android.arcade;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.arcade.data.messages.MessageList;
import com.talmelio.android.arcade.data.messages.MessageList.Entry;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

class MessageListAdapter extends ArrayAdapter<Entry> {
  final Messages messages;

  MessageList list;
  /**
   * Set by markSeen when the user leaves this folder's tab; from then on no row is drawn as
   * unread.
   */
  private boolean seen;

  MessageListAdapter(Messages messages, MessageList list) {
    // Resource id 0 is never inflated, because getView builds its own rows.
    super(messages, 0, list.getEntries());
    this.messages = messages;
    this.list = list;
    this.seen = false;
  }

  void markSeen() {
    seen = true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View itemView;
    if (convertView != null) {
      itemView = convertView;
    } else {
      itemView = messages.getLayoutInflater().inflate(R.layout.message, null);
      // Child views are stored as tags keyed by their own ids, so recycled rows skip findViewById.
      itemView.setTag(R.id.username, itemView.findViewById(R.id.username));
      itemView.setTag(R.id.level_bug, itemView.findViewById(R.id.level_bug));
      itemView.setTag(R.id.time, itemView.findViewById(R.id.time));
      itemView.setTag(R.id.avatar, itemView.findViewById(R.id.avatar));
      itemView.setTag(R.id.content, itemView.findViewById(R.id.content));
      itemView.setTag(R.id.frame, itemView.findViewById(R.id.frame));
      itemView.setTag(R.id.read_more, itemView.findViewById(R.id.read_more));
      itemView.setTag(R.id.comments_container, itemView.findViewById(R.id.comments_container));
      MessageTextEllipsizer ellipsizer = new MessageTextEllipsizer(itemView);
      itemView.setTag(R.id.tag_ellipsizer, ellipsizer);
      TextView contentView = (TextView) itemView.getTag(R.id.content);
      // The ellipsizer is registered once per inflated row and reused on every rebind; it does
      // nothing until pending is set at the end of getView.
      contentView.getViewTreeObserver().addOnPreDrawListener(ellipsizer);
    }

    final Entry entry = getItem(position);
    // The first getUnreadCount() positions count as unread until markSeen; for example, with 3
    // unread, rows 0 to 2 are bold and row 3 is plain.
    final boolean isUnread = list.getUnreadCount() > position && !seen;
    ((TextView) itemView.getTag(R.id.username)).setText(entry.getUsername());
    ((TextView) itemView.getTag(R.id.username)).setTypeface(isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    ((TextView) itemView.getTag(R.id.level_bug)).setText(Integer.toString(entry.getLevel()));
    ((TextView) itemView.getTag(R.id.level_bug)).setVisibility(entry.getLevel() > 0 ? View.VISIBLE : View.GONE);
    ((TextView) itemView.getTag(R.id.time)).setText(entry.getAge());
    ((TextView) itemView.getTag(R.id.time)).setTypeface(isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    // The data store loads the author's avatar into the row's image view from the username and
    // avatar URL.
    messages.app.getDataStore().display(new LocalIconImage(entry.getUsername(), entry.getAvatarUrl()),
        (ImageView) itemView.getTag(R.id.avatar));
    TextView contentView = (TextView) itemView.getTag(R.id.content);
    StringUtils.setHtmlText(contentView, entry.getContent(), false);

    contentView.setTypeface(isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    // Reset to three lines without ellipsis, so a recycled row does not keep the previous
    // message's truncation; the ellipsizer decides again before drawing.
    contentView.setLines(3);
    contentView.setEllipsize(null);

    // Background colour comes from Messages by position, and read-more is hidden until the
    // ellipsizer shows it.
    final int rowColor = messages.getRowColor(position);
    ((View) itemView.getTag(R.id.frame)).setBackgroundColor(rowColor);
    ((View) itemView.getTag(R.id.read_more)).setVisibility(View.GONE);
    LinearLayout commentsContainer = (LinearLayout) itemView.getTag(R.id.comments_container);
    // Cleared first, because a recycled row still holds the previous entry's comment views.
    commentsContainer.removeAllViews();
    // Comment views are inflated anew on every bind and take the parent row's unread styling.
    for (Entry comment : entry.getComments()) {
      View commentView = messages.getLayoutInflater().inflate(R.layout.message_comment, null);
      TextView commentUsername = ((TextView) commentView.findViewById(R.id.comment_username));
      TextView commentContent = ((TextView) commentView.findViewById(R.id.comment_content));
      TextView commentAge = ((TextView) commentView.findViewById(R.id.comment_age));
      commentUsername.setText(comment.getUsername());
      commentUsername.setTypeface(isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      commentContent.setText(Html.fromHtml(comment.getContent()));
      commentContent.setTypeface(isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      commentAge.setText(comment.getAge());
      commentAge.setTypeface(isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      messages.app.getDataStore().display(new LocalIconImage(comment.getUsername(), comment.getAvatarUrl()),
          (ImageView) commentView.findViewById(R.id.comment_avatar));
      commentsContainer.addView(commentView);
    }

    ((MessageTextEllipsizer) itemView.getTag(R.id.tag_ellipsizer)).pending = true;
    // Username and avatar open the author's profile; a tap anywhere else on the row opens the
    // message itself.
    MessageEntryClickListener entryClickListener = new MessageEntryClickListener(this, entry);
    ((TextView) itemView.getTag(R.id.username)).setOnClickListener(entryClickListener);
    ((ImageView) itemView.getTag(R.id.avatar)).setOnClickListener(entryClickListener);
    itemView.setOnClickListener(new MessageOpenListener(this, entry));
    return itemView;
  }
}
