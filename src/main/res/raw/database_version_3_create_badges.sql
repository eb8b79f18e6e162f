CREATE TABLE IF NOT EXISTS badges (game_id INTEGER, badge_id INTEGER PRIMARY KEY, name TEXT, level TEXT, image_url TEXT, accomplishment_tasks TEXT);
