-- Panier de documents et formulaire du visiteur (Mod_PanierDoc) : textes des dialogues, documents, panier
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (120, 'Formulaire visiteur', 'Visitor form', 'Besucherformular', 'Formulario del visitante', 'Modulo visitatore', 'Formulário do visitante', 'Bezoekersformulier');
INSERT INTO bouton (id, nom) VALUES (120, 120);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (121, 'Remplissez le formulaire visiteur pour recevoir les documents du parc. Le remplir maintenant ?', 'Fill in the visitor form to receive the park''s documents. Fill it in now?', 'Füllen Sie das Besucherformular aus, um die Dokumente des Parks zu erhalten. Jetzt ausfüllen?', 'Rellene el formulario del visitante para recibir los documentos del parque. ¿Rellenarlo ahora?', 'Compila il modulo visitatore per ricevere i documenti del parco. Compilarlo ora?', 'Preencha o formulário do visitante para receber os documentos do parque. Preencher agora?', 'Vul het bezoekersformulier in om de documenten van het park te ontvangen. Nu invullen?');
INSERT INTO bouton (id, nom) VALUES (121, 121);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (122, 'Nom', 'Last name', 'Nachname', 'Apellido', 'Cognome', 'Apelido', 'Achternaam');
INSERT INTO bouton (id, nom) VALUES (122, 122);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (123, 'Prénom', 'First name', 'Vorname', 'Nombre', 'Nome', 'Nome próprio', 'Voornaam');
INSERT INTO bouton (id, nom) VALUES (123, 123);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (124, 'Adresse e-mail', 'E-mail address', 'E-Mail-Adresse', 'Correo electrónico', 'Indirizzo e-mail', 'Endereço de e-mail', 'E-mailadres');
INSERT INTO bouton (id, nom) VALUES (124, 124);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (125, 'J''accepte de recevoir les documents et les informations du parc.', 'I agree to receive the park''s documents and news.', 'Ich möchte die Dokumente und Informationen des Parks erhalten.', 'Acepto recibir los documentos y la información del parque.', 'Accetto di ricevere i documenti e le informazioni del parco.', 'Aceito receber os documentos e as informações do parque.', 'Ik wil de documenten en het nieuws van het park ontvangen.');
INSERT INTO bouton (id, nom) VALUES (125, 125);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (126, 'Votre panier', 'Your basket', 'Ihr Korb', 'Su cesta', 'Il tuo cestino', 'O seu cesto', 'Uw mandje');
INSERT INTO bouton (id, nom) VALUES (126, 126);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (127, 'Retirer les documents cochés', 'Remove the ticked documents', 'Markierte Dokumente entfernen', 'Quitar los documentos marcados', 'Rimuovi i documenti selezionati', 'Retirar os documentos marcados', 'Aangevinkte documenten verwijderen');
INSERT INTO bouton (id, nom) VALUES (127, 127);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (128, 'Choisissez vos documents', 'Choose your documents', 'Wählen Sie Ihre Dokumente', 'Elija sus documentos', 'Scegli i tuoi documenti', 'Escolha os seus documentos', 'Kies uw documenten');
INSERT INTO bouton (id, nom) VALUES (128, 128);
INSERT INTO nom_bt (id, fr, en, de, es, it, pt, nl) VALUES (129, 'Ajouter au panier', 'Add to basket', 'In den Korb', 'Añadir a la cesta', 'Aggiungi al cestino', 'Adicionar ao cesto', 'In het mandje');
INSERT INTO bouton (id, nom) VALUES (129, 129);
-- Documents a emporter (document.zone = arbo.id) ; deux sont deja dans le panier
INSERT INTO document (id, zone, nom, lien) VALUES (1, 140, 'Plan du parc', 'http://www.example.org/documents/plan-du-parc.pdf');
INSERT INTO document (id, zone, nom, lien) VALUES (2, 140, 'Tarifs et horaires', 'http://www.example.org/documents/tarifs-horaires.pdf');
INSERT INTO document (id, zone, nom, lien) VALUES (3, 140, 'Le Lodge : séjours', 'http://www.example.org/documents/lodge.pdf');
INSERT INTO panier (id, nom, lien) VALUES (1, 'Plan du parc', 'http://www.example.org/documents/plan-du-parc.pdf');
INSERT INTO panier (id, nom, lien) VALUES (2, 'Tarifs et horaires', 'http://www.example.org/documents/tarifs-horaires.pdf');
