-- Base 2 : graphe des chemins du parc
CREATE TABLE point (id INTEGER PRIMARY KEY, latitude REAL NOT NULL, longitude REAL NOT NULL, x_lambert93 REAL NOT NULL DEFAULT 0.0, y_lambert93 REAL NOT NULL DEFAULT 0.0);
CREATE TABLE pont (id INTEGER PRIMARY KEY, id_point1 INTEGER NOT NULL, id_point2 INTEGER NOT NULL, poids REAL NOT NULL);
