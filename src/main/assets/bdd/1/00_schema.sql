-- Base 1 : style
CREATE TABLE couleur_style (id INTEGER PRIMARY KEY, coul_texteBouton TEXT NOT NULL, coul_titre TEXT NOT NULL, coul_descrip TEXT NOT NULL, zoom_max INTEGER NOT NULL);
INSERT INTO couleur_style VALUES (1, 'FFFFFF', 'FFFFFF', 'FFFFFF', -70);
