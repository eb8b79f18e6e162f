ALTER TABLE user_game_data ADD COLUMN flagged_comments TEXT;
