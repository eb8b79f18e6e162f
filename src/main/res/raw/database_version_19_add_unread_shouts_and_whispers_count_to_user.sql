ALTER TABLE users ADD COLUMN unread_shouts_count INTEGER;
ALTER TABLE users ADD COLUMN unread_whispers_count INTEGER;
