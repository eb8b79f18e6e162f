/*
 * Shows one message and its comments. The message entry, folder and target username come from
 * intent extras, and they fill the header, the linkified body and one view per existing comment.
 * The sender label is hidden for announcements, and the reply button is hidden for announcements
 * and sent messages. Otherwise the button reads add comment in the MESSAGES folder and reply
 * elsewhere. When message dialog 48 reports sent text in the MESSAGES folder, a local "You"
 * comment is appended without reloading. Every sent message also sets the refresh-messages result
 * code.
 */
package com.talmelio.android.arcade;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.data.messages.MessageList;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.dialog.MessageDialog;
import com.talmelio.android.arcade.dialog.MessageSentListener;
import com.talmelio.android.arcade.links.ActivityUrlHandler;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class ViewMessage extends ArcadeActivity implements MessageSentListener {

  MessageList.Entry message;
  private LinearLayout commentsContainer;

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    setContentView(R.layout.message_view);
    // Everything below reads from this entry, so the launching intent must carry it.
    message = getIntent().getParcelableExtra(
        "com.talmelio.android.kongarcade.message");
    // MessageFolder.valueOf throws for a name that is not an enum constant and for a missing
    // extra, so the intent must name a valid folder.
    final MessageFolder messageFolder = MessageFolder.valueOf(
        getIntent().getStringExtra("com.talmelio.android.kongarcade.messageType"));
    final String targetUser = getIntent().getStringExtra(
        "com.talmelio.android.kongarcade.username");

    ImageView avatar = (ImageView) findViewById(R.id.avatar);
    TextView levelBug = (TextView) findViewById(R.id.level_bug);
    TextView from = (TextView) findViewById(R.id.message_from_label);
    TextView username = (TextView) findViewById(R.id.username);
    TextView age = (TextView) findViewById(R.id.age);
    TextView content = (TextView) findViewById(R.id.content);
    TextView replyButton = (TextView) findViewById(R.id.reply);
    View profileHotspot = findViewById(R.id.profile_hotspot);

    // Adjust/populate the view
    int fromVisibility = "Talmelio Announcement".equalsIgnoreCase(
        message.getUsername()) ? View.GONE : View.VISIBLE;
    // The announcement username is compared ignoring case, so any capitalization of it hides the
    // sender label; the same test hides the reply button below.
    from.setVisibility(fromVisibility);
    username.setText(message.getUsername());
    levelBug.setText(Integer.toString(message.getLevel()));
    // A level of 0 or less hides the level bug entirely instead of showing "0".
    levelBug.setVisibility(
        message.getLevel() > 0 ?
            View.VISIBLE :
            View.GONE);
    getArcadeApplication().getDataStore().display(
        new LocalIconImage(
            message.getUsername(),
            message.getAvatarUrl()),
            avatar);
    age.setText(message.getAge());
    StringUtils.setLinkifiedText(content, message.getContent(), new ActivityUrlHandler(this));
    // Only the MESSAGES folder gets the add-comment label; every other folder shows reply.
    replyButton.setText(
        messageFolder.equals(MessageFolder.MESSAGES) ?
            R.string.message_add_comment_label :
            R.string.message_reply_label);
    replyButton.setOnClickListener(new ViewMessageShareListener(this, messageFolder, targetUser));
    profileHotspot.setOnClickListener(new ViewMessageClickListener(this));

    // Hide the reply links if we're viewing a sent message or an announcement
    if (MessageFolder.SENT_MESSAGES.equals(messageFolder) ||
        "Talmelio Announcement".equalsIgnoreCase(
            message.getUsername())) {
      replyButton.setVisibility(View.GONE);
    }

    commentsContainer = (LinearLayout) findViewById(R.id.comments_container);
    // Comments are appended in list order, and the container must be set before the loop because
    // addComment writes into it.
    for (MessageList.Entry comment : message.getComments()) {
      addComment(comment);
    }
  }

  @Override
  public void onComplete() {
    super.onComplete();
    // The activity finishes after the base class has handled completion.
    finish();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    super.onPrepareDialog(id, dialog, args);
    switch (id) {
      // Only dialog 48 gets this activity as its listener, which is how onMessageSent below is
      // reached.
      case 48:
        ((MessageDialog)dialog).setListener(this);
        break;
    }
  }

  @Override
  public void onMessageSent(String messageText, MessageFolder messageFolder) {
    // Only the MESSAGES folder appends a local comment, built from the current user with the fixed
    // author "You" and age "seconds ago"; other folders only set the result.
    if (MessageFolder.MESSAGES == messageFolder) {
      User user = getArcadeApplication().getCurrentUser();
      addComment(
          new MessageList.Entry(
              messageText,
              "You",
              user.getId(),
              user.getIconPath(),
              message.getId(),
              "seconds ago",
              user.getLevel()));
    }
    // The result is set for every sent message, whatever its folder.
    setResult(R.id.resultCode_refresh_messages);
  }

  /**
   * Relies on commentsContainer, which onCreateContent assigns; onMessageSent can only run after
   * that.
   */
  private void addComment(MessageList.Entry comment) {
    LayoutInflater inflater = getLayoutInflater();
    // Inflated with no parent, then attached to commentsContainer at the end of the method.
    View commentView = inflater.inflate(R.layout.message_view_comment, null);
    TextView username = (TextView) commentView.findViewById(R.id.comment_username);
    username.setText(comment.getUsername());
    TextView content = (TextView) commentView.findViewById(R.id.comment_content);
    StringUtils.setLinkifiedText(content, comment.getContent(), new ActivityUrlHandler(this));
    TextView age = (TextView) commentView.findViewById(R.id.comment_age);
    age.setText(comment.getAge());
    ImageView avatar = (ImageView) commentView.findViewById(R.id.comment_avatar);
    getArcadeApplication().getDataStore().display(
        new LocalIconImage(
            comment.getUsername(),
            comment.getAvatarUrl()), avatar);

    // Each comment's avatar gets its own listener bound to that comment.
    avatar.setOnClickListener(new ViewMessageProfileClickListener(this, comment));
    commentsContainer.addView(commentView);
  }
}
