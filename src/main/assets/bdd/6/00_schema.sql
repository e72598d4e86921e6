-- Base 6 : realite augmentee
CREATE TABLE mascotte (image BLOB NOT NULL);
