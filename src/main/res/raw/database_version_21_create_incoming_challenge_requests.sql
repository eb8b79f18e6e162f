CREATE TABLE IF NOT EXISTS challenges (statistic_id INTEGER, challenger_name TEXT, challenger_id INTEGER, recipient_id INTEGER, game_id INTEGER, UNIQUE (recipient_id, challenger_id, statistic_id));
