ALTER TABLE user_game_data ADD COLUMN favorite_id INTEGER;
