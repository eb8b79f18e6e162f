ALTER TABLE games ADD COLUMN requirements TEXT;
