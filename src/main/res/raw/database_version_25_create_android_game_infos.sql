CREATE TABLE IF NOT EXISTS android_game_infos (game_id INTEGER PRIMARY KEY, package TEXT, eapi_key TEXT);
