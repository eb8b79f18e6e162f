CREATE TABLE IF NOT EXISTS challenge_requests (user_id INTEGER, game_id INTEGER, bitly_url TEXT, UNIQUE (user_id, game_id));
