CREATE TABLE games_new (game_id INTEGER PRIMARY KEY, author TEXT, title TEXT, category TEXT, rating REAL, icon_url TEXT, bgcolor TEXT, width INTEGER, height INTEGER, featured_image TEXT, latest_version INTEGER, published_at INTEGER, news TEXT, description TEXT, instructions TEXT, key_mappings TEXT, files TEXT, flags INTEGER);
INSERT INTO games_new (game_id, author, title, category, rating, icon_url, bgcolor, width, height, featured_image, latest_version, published_at, news, description, instructions, key_mappings, files, flags) SELECT game_id, author, title, category, rating, icon_url, bgcolor, width, height, featured_image, latest_version, published_at, news, description, instructions, key_mappings, files, 0 FROM games;
DROP TABLE games;
ALTER TABLE games_new RENAME TO games;
