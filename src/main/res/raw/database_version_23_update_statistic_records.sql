CREATE TABLE statistic_records_new (statistic_id INTEGER, game_id INTEGER, user_id INTEGER, best_value INTEGER, current_value INTEGER, UNIQUE (user_id, statistic_id));
INSERT INTO statistic_records_new (statistic_id, game_id, user_id, best_value, current_value) SELECT statistic_id, game_id, user_id, value, value FROM statistic_records;
DROP TABLE statistic_records;
ALTER TABLE statistic_records_new RENAME TO statistic_records;
