-- Base 4 : calendrier et programme
CREATE TABLE calendrier (date TEXT NOT NULL, programme TEXT NOT NULL);
CREATE TABLE programme (id INTEGER PRIMARY KEY, nom TEXT NOT NULL, zone INTEGER NOT NULL);
CREATE TABLE horaire (id INTEGER PRIMARY KEY, programme INTEGER NOT NULL, heure_debut TEXT NOT NULL, heure_fin TEXT NOT NULL);
CREATE TABLE calendrierres (date TEXT NOT NULL, programme TEXT NOT NULL);
CREATE TABLE programmeres (id INTEGER PRIMARY KEY, nom TEXT NOT NULL, zone INTEGER NOT NULL);
CREATE TABLE horaireres (id INTEGER PRIMARY KEY, programme INTEGER NOT NULL, heure_debut TEXT NOT NULL, heure_fin TEXT NOT NULL);
