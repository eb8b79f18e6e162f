ALTER TABLE games ADD COLUMN featured_image TEXT;
