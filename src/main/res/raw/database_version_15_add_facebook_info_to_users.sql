ALTER TABLE users ADD COLUMN facebook_connection_id INTEGER;
