/*
 * Parses one comment from a server JSON object into fixed fields that the getters only return;
 * GameSummary builds its list of comments from these.
 */
package com.talmelio.android.arcade.rating;

import com.talmelio.android.util.JsonUtil;

import java.util.Date;

/**
 * A comment on a game, as the server sends it (game summary, or the answer to a posted comment).
 */
public class Comment {

    private final long id;
    private final String content;
    private final String username;
    private final String avatarUrl;
    private final Date createdAt;

    public Comment(org.json.JSONObject json) throws org.json.JSONException {
        // A missing id, content or username throws JSONException, which GameSummary catches so
        // that only that one comment is skipped.
        id = json.getLong("id");
        content = json.getString("content");
        username = json.getString("username");
        avatarUrl = json.optString("avatar_url", null);
        // When JsonUtil yields no date, the time of parsing is used, so getCreatedAt never returns
        // null.
        Date date = JsonUtil.parseDateFromJson(json, "created_at");
        createdAt = date != null ? date : new Date();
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

    public Date getCreatedAt() {
        return createdAt;
    }
}
