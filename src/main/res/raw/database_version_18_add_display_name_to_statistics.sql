ALTER TABLE statistics ADD COLUMN display_name TEXT;
