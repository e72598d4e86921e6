-- Modules actifs (ModulesManager) : 0 RA orientation, 1 RA photo, 2 panier, 3 carte, 5 guidage RA,
-- 6 precision GPS de la carte OpenGL, 9 attractions, 10 notifications
INSERT INTO module (id, nom, actif) VALUES (0, 'ra_orientation', 1);
INSERT INTO module (id, nom, actif) VALUES (1, 'ra_photo', 1);
INSERT INTO module (id, nom, actif) VALUES (2, 'panier', 1);
INSERT INTO module (id, nom, actif) VALUES (3, 'carte', 1);
INSERT INTO module (id, nom, actif) VALUES (4, 'audio', 0);
INSERT INTO module (id, nom, actif) VALUES (5, 'guidage', 0);
INSERT INTO module (id, nom, actif) VALUES (6, 'gps_carte', 0);
INSERT INTO module (id, nom, actif) VALUES (7, 'libre7', 0);
INSERT INTO module (id, nom, actif) VALUES (8, 'libre8', 0);
INSERT INTO module (id, nom, actif) VALUES (9, 'attractions', 1);
INSERT INTO module (id, nom, actif) VALUES (10, 'notifications', 1);
-- Rectangle du parc
INSERT INTO position VALUES (46.513231, 3.616794, 46.513231, 3.637586, 46.500591, 3.616794, 46.500591, 3.637586);
