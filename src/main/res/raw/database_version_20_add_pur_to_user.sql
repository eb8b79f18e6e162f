ALTER TABLE users ADD COLUMN powerup_rewards_user INTEGER;
