-- Sample data of the stand-in server (made up, Mont-Blanc area). Built into emb.sqlite when the
-- server starts; that file is served inside emb_data.zip and answers the MapServer's queries.
-- Geometries are Esri JSON in Web Mercator (wkid 102100). Tables and columns are named exactly as
-- the app's models (src/main/java/com/talrorel/emb/dat/sql/models) read them.

CREATE TABLE Sommets (Shape TEXT, OBJECTID INTEGER PRIMARY KEY, NOM TEXT, ALTITUDE INTEGER);
INSERT INTO Sommets VALUES ('{"x":764230.57,"y":5753563.71,"spatialReference":{"wkid":102100}}', 1, 'Mont Blanc', 4808);
INSERT INTO Sommets VALUES ('{"x":766701.86,"y":5760916.08,"spatialReference":{"wkid":102100}}', 2, 'Aiguille du Midi', 3842);
INSERT INTO Sommets VALUES ('{"x":761826.07,"y":5755161.54,"spatialReference":{"wkid":102100}}', 3, 'Dôme du Goûter', 4304);
INSERT INTO Sommets VALUES ('{"x":761091.36,"y":5769778.97,"spatialReference":{"wkid":102100}}', 4, 'Le Brévent', 2525);
INSERT INTO Sommets VALUES ('{"x":775896.85,"y":5769859.01,"spatialReference":{"wkid":102100}}', 5, 'Aiguille Verte', 4122);
INSERT INTO Sommets VALUES ('{"x":744237.59,"y":5758198.19,"spatialReference":{"wkid":102100}}', 6, 'Mont Joly', 2525);

CREATE TABLE Refuge_Cabane (Shape TEXT, OBJECTID INTEGER PRIMARY KEY, TYPE TEXT, REEMB TEXT, TOPONYME TEXT, Typo_terra TEXT, TOPONYME2 TEXT);
INSERT INTO Refuge_Cabane VALUES ('{"x":761269.47,"y":5756455.99,"spatialReference":{"wkid":102100}}', 1, 'Refuge', 'Oui', 'Refuge du Goûter', 'Refuge gardé', 'Goûter');
INSERT INTO Refuge_Cabane VALUES ('{"x":766623.94,"y":5759908.77,"spatialReference":{"wkid":102100}}', 2, 'Refuge', 'Oui', 'Refuge des Cosmiques', 'Refuge gardé', 'Cosmiques');
INSERT INTO Refuge_Cabane VALUES ('{"x":766523.75,"y":5775751.22,"spatialReference":{"wkid":102100}}', 3, 'Refuge', 'Non', 'Refuge du Lac Blanc', 'Refuge gardé', 'Lac Blanc');
INSERT INTO Refuge_Cabane VALUES ('{"x":759343.64,"y":5758214.18,"spatialReference":{"wkid":102100}}', 4, 'Refuge', 'Oui', 'Refuge de Tête Rousse', 'Refuge gardé', 'Tête Rousse');
INSERT INTO Refuge_Cabane VALUES ('{"x":784535.24,"y":5780301.15,"spatialReference":{"wkid":102100}}', 5, 'Cabane', 'Non', 'Cabane du Trient', 'Cabane gardée', 'Trient');
INSERT INTO Refuge_Cabane VALUES ('{"x":771945.01,"y":5757782.59,"spatialReference":{"wkid":102100}}', 6, 'Bivouac', 'Non', 'Bivouac de la Fourche', 'Abri non gardé', NULL);

CREATE TABLE "Itinéraires" (SHAPE TEXT, OBJECTID INTEGER PRIMARY KEY, NOM TEXT, TYPE TEXT, DUREE TEXT, DUREE_JOUR REAL, DISTANCE REAL, DENPLUS INTEGER, DENMOINS INTEGER, DESCRIPTION TEXT, URL_PHOTO TEXT, URL_WEB TEXT, DIFFICULTE INTEGER, RUBRIQUE INTEGER, AUTRES_INFOS TEXT, PROFIL_EN_LONG TEXT, PROFIL_EN_LONG_DATE TEXT, CODET TEXT, SHAPE_Length REAL, DUREE_HEURE REAL, ORDRE INTEGER);
INSERT INTO "Itinéraires" VALUES ('{"paths":[[[766835.44,5774021.58],[766523.75,5775751.22],[767325.25,5775382.84],[766835.44,5774021.58]]],"spatialReference":{"wkid":102100}}', 1, 'Tour du Lac Blanc', '1', '3h30', 0.5, 7.5, 650, 650, 'Boucle au départ de la Flégère par le Lac Blanc et les lacs des Chéserys.', 'http://www.mountain-area.example/photos/it01.jpg', 'http://www.mountain-area.example/itineraires/1', 1, 2, 'Remontées mécaniques de la Flégère en été.', 'http://www.mountain-area.example/profils/it01.png', '01/06/2013', 'IT01', 4086.3, 3.5, 1);
INSERT INTO "Itinéraires" VALUES ('{"paths":[[[761091.36,5769778.97],[762872.47,5770579.31],[766835.44,5774021.58],[766523.75,5775751.22],[770664.83,5779708.24]]],"spatialReference":{"wkid":102100}}', 2, 'Traversée des Aiguilles Rouges', '2', '6h', 1, 15.2, 1100, 1450, 'Du Brévent au col des Montets par Planpraz, la Flégère et le Lac Blanc.', 'http://www.mountain-area.example/photos/it02.jpg', 'http://www.mountain-area.example/itineraires/2', 2, 2, 'Retour en train depuis Montroc.', 'http://www.mountain-area.example/profils/it02.png', '01/06/2013', 'IT02', 14687.09, 6, 2);
INSERT INTO "Itinéraires" VALUES ('{"paths":[[[757306.5,5758741.71],[759343.64,5758214.18],[761269.47,5756455.99]]],"spatialReference":{"wkid":102100}}', 3, 'Montée au refuge du Goûter', '3', '5h', 1, 5.8, 1450, 0, 'Du Nid d''Aigle au refuge du Goûter par Tête Rousse et le Grand Couloir.', 'http://www.mountain-area.example/photos/it03.jpg', 'http://www.mountain-area.example/itineraires/3', 3, 2, 'Réservation des refuges obligatoire.', 'http://www.mountain-area.example/profils/it03.png', '01/06/2013', 'IT03', 4712.03, 5, 3);
INSERT INTO "Itinéraires" VALUES ('{"paths":[[[771043.32,5777625.38],[774561.02,5784997.71],[784535.24,5780301.15]]],"spatialReference":{"wkid":102100}}', 4, 'Col de Balme et cabane du Trient', '2', '7h', 1, 16.4, 1500, 900, 'Étape du Tour du Mont-Blanc d''Argentière à la cabane du Trient par le col de Balme.', 'http://www.mountain-area.example/photos/it04.jpg', 'http://www.mountain-area.example/itineraires/4', 2, 1, NULL, 'http://www.mountain-area.example/profils/it04.png', '01/06/2013', 'IT04', 19193.21, 7, 4);
INSERT INTO "Itinéraires" VALUES ('{"paths":[[[756861.22,5762899.07],[764698.11,5768130.51],[771043.32,5777625.38],[764698.11,5767538.42],[756861.22,5762899.07]]],"spatialReference":{"wkid":102100}}', 5, 'Balcon Sud de Chamonix', '1', '12h', 2, 28.0, 1800, 1800, 'Grande boucle des Houches à Argentière par le balcon Sud, retour par la vallée.', 'http://www.mountain-area.example/photos/it05.jpg', 'http://www.mountain-area.example/itineraires/5', 1, 2, NULL, 'http://www.mountain-area.example/profils/it05.png', '01/06/2013', 'IT05', 41866.37, 12, 5);

CREATE TABLE Sentiers (Shape TEXT, OBJECTID INTEGER PRIMARY KEY, Shape_Length REAL);
INSERT INTO Sentiers VALUES ('{"paths":[[[764698.11,5768130.51],[763763.03,5769138.76],[762872.47,5770579.31]]],"spatialReference":{"wkid":102100}}', 1, 3068.72);
INSERT INTO Sentiers VALUES ('{"paths":[[[756861.22,5762899.07],[756081.98,5761299.85]]],"spatialReference":{"wkid":102100}}', 2, 1778.97);
INSERT INTO Sentiers VALUES ('{"paths":[[[771043.32,5777625.38],[772334.63,5776504.04],[773447.82,5775543.0]]],"spatialReference":{"wkid":102100}}', 3, 3180.87);

-- Relationship Itinéraires <-> Refuge_Cabane (refuges on the route), exposed as MapServer table 4.
CREATE TABLE Itineraire_Refuge (OBJECTID INTEGER PRIMARY KEY, ITINERAIRE INTEGER, REFUGE INTEGER);
INSERT INTO Itineraire_Refuge VALUES (1, 1, 3);
INSERT INTO Itineraire_Refuge VALUES (2, 2, 3);
INSERT INTO Itineraire_Refuge VALUES (3, 3, 4);
INSERT INTO Itineraire_Refuge VALUES (4, 3, 1);
INSERT INTO Itineraire_Refuge VALUES (5, 4, 5);
