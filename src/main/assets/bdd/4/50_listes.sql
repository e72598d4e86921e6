-- Issue 5 (Decouvrir) : programme de developpement
INSERT INTO calendrier (date, programme) VALUES ('2015-01-01', 'low');
INSERT INTO programme (id, nom, zone) VALUES (500, 'low', 50);
INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (5001, 500, '23:58:00', '23:59:00');
