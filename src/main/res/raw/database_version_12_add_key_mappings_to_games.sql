ALTER TABLE games ADD COLUMN key_mappings TEXT;
