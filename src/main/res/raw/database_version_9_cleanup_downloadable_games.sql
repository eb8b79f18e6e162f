DROP TABLE IF EXISTS downloadable_games;
