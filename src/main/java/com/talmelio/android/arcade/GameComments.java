/*
 * Shows comments in a ListView backed by a single PagedList, with a header title and progress or
 * retry footers. The list is for the user named in the intent extra, or otherwise for the
 * signed-in user. onCreateContent starts the first CommentsLoadTask at once under the full-screen
 * progress view. Later pages come through loadNextPage, which keeps at most one task in loadTask.
 * updateTitle picks the header text from a comment count.
 */
package com.talmelio.android.arcade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.data.feed.PagedList;
import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class GameComments extends ArcadeActivity {
  static int pageSize = 25;

  private String username;

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    application = getArcadeApplication();
    if (getIntent().hasExtra("com.talmelio.android.kongarcade.username")) {
      username = getIntent().getStringExtra("com.talmelio.android.kongarcade.username");      
    } else {
      username = application.getCurrentUser().getUsername();
    }
    
    setContentView(R.layout.game_comments);
    commentList = (ListView)findViewById(R.id.game_comment_list);
    LayoutInflater inflater = getLayoutInflater();
    View header = inflater.inflate(R.layout.game_comments_header, null);
    titleView = (TextView)header.findViewById(R.id.game_comments_title);
    // Passing -1 leaves the title blank until a real count is known.
    updateTitle(-1);
    commentList.addHeaderView(header);

    adapter = new CommentsAdapter(this, comments);
    commentList.setAdapter(adapter);
    progressFooter = inflater.inflate(R.layout.progress_footer, null);
    progressView = findViewById(R.id.game_comment_request_progress);
    retryFooter = inflater.inflate(R.layout.try_again_footer, null);
    ((android.widget.TextView)retryFooter.findViewById(R.id.try_again_message)).setText(StringUtils
        .getString(R.string.game_comments_retry));
    commentList.setItemsCanFocus(true);
    commentList.setOnScrollListener(new CommentsScrollListener(this));
    
    retryFooter.findViewById(R.id.try_again_button).setOnClickListener(new CommentsReloadListener(this));

    // The first page uses the full-screen progress view instead of a footer.
    progressView.setVisibility(View.VISIBLE);
    
    loadTask = new CommentsLoadTask(this);
    loadTask.execute();
  }

  @Override
  protected String getActivityName() {
    return "GameComments";
  }

  final String getUsername() {
    return username;
  }

  private boolean isOwnProfile() {
    return application.getCurrentUser().getUsername().equalsIgnoreCase(getUsername());
  }

  void updateTitle(int count) {
    // A positive count and exactly zero choose different strings, and each choice also depends on
    // whether the list is the viewer's own; any negative count clears the title.
    if (count > 0) {
      String message = StringUtils.getString(R.string.game_comments_count, new Object[0]);
      int messageResource;
      
      if (isOwnProfile())
        messageResource = R.string.game_comments_title_me;
      else
        messageResource = R.string.game_comments_title;

      titleView.setText(StringUtils.getString(messageResource, new Object[0]));
    } else if (count == 0) {
      int messageResource;
      
      if (isOwnProfile())
          messageResource = R.string.game_comments_title_none_me;
      else
          messageResource = R.string.game_comments_title_none;
      
      titleView.setText(StringUtils.getString(messageResource, new Object[0]));
    } else {
      titleView.setText("");
    }
  }

  final void loadNextPage() {
    // A page starts only while the list reports more entries and no task is tracked; the progress
    // footer is attached before the task runs.
    if (comments.hasMore() && loadTask == null) {
      loadTask = new CommentsLoadTask(this);

      commentList.addFooterView(progressFooter);
      // The footer colour follows the parity of the entry count: 24 entries give lighter_gray, 25
      // give light_gray.
      progressFooter
          .setBackgroundColor(getResources().getColor(
              comments.getEntries().size() % 2 == 0 ? R.color.lighter_gray : R.color.light_gray));
      loadTask.execute();
    }
  }

  final void removeFooters() {
    // Both footers are removed unconditionally; ListView's removeFooterView just returns false for
    // a view that is not attached.
    commentList.removeFooterView(progressFooter);
    commentList.removeFooterView(retryFooter);
  }

  ArcadeApplication application;
  ListView commentList;
  CommentsAdapter adapter;
  View progressView;

  private TextView titleView;

  private View progressFooter;
  View retryFooter;

  /**
   * The one list shared by the adapter and every load task, created along with the activity.
   */
  PagedList comments = new PagedList();

  CommentsLoadTask loadTask = null;
}
