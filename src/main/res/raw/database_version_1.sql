CREATE TABLE IF NOT EXISTS games (game_id INTEGER PRIMARY KEY, author TEXT, title TEXT, category TEXT, rating REAL, icon_url TEXT, bgcolor TEXT, width INTEGER, height INTEGER, latest_version INTEGER, published_at INTEGER, news TEXT, description TEXT, instructions TEXT, files TEXT);
CREATE TABLE IF NOT EXISTS downloadable_games (game_id INTEGER PRIMARY KEY, version INTEGER, path TEXT);
CREATE TABLE IF NOT EXISTS manifests (manifest_id INTEGER PRIMARY KEY, version INTEGER, as2_api_url TEXT, as3_api_url TEXT);
INSERT OR IGNORE INTO manifests (manifest_id, version, as2_api_url, as3_api_url) VALUES (1, 0, NULL, NULL);
CREATE TABLE IF NOT EXISTS statistics (game_id INTEGER, statistic_id INTEGER PRIMARY KEY, name TEXT, stat_type TEXT, display_in_table INTEGER);
CREATE TABLE IF NOT EXISTS statistic_records (statistic_id INTEGER, game_id INTEGER, user_id INTEGER, value INTEGER, UNIQUE (user_id, statistic_id));
CREATE TABLE IF NOT EXISTS user_game_data (user_game_data_id INTEGER PRIMARY KEY, game_id INTEGER, user_id INTEGER, gameplays INTEGER, rating INTEGER, UNIQUE (user_id, game_id));
