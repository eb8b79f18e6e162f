CREATE TABLE IF NOT EXISTS badge_notifications (user_id INTEGER, game_id INTEGER, badge_id INTEGER, UNIQUE (user_id, game_id, badge_id));
