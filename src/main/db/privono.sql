-- Bundled database: the build runs this through sqlite3 into assets/privono.db, which
-- SplashScreenActivity copies to /data/data/my.com.privono.android/privono.db.
-- The app opens that file with SQLiteDatabase.openDatabase, not an SQLiteOpenHelper, so
-- user_version stays 0. LiveTrafficDb's LiveTraffic table is in databases/privono.db, another
-- file that its own helper creates, so it is not here.
-- Seed ids (the backend stand-in's seed must agree):
--   highways 1 E1 Northern, 2 E2 Southern, 3 E8 East Coast
--   locations (idHwayLocation highway section): 1 1 N1, 2 1 C1, 3 2 C2, 4 2 S1, 5 3 C3, 6 3 C4
--   RSA (idRSA highway section type): 101 1 N1 '2', 102 1 none '0', 103 2 C2 '2', 104 2 S1 '1',
--     105 3 C4 '4'
--   toll plazas (idTollPlaza highway): 201 1, 202 1, 203 2, 204 3
--   operations categories (id): '1', '2', '3'

CREATE TABLE tblHighway (idHighway INTEGER PRIMARY KEY, strName TEXT NOT NULL, decStartLat REAL, decStartLong REAL, decEndLat REAL, decEndLong REAL);
CREATE TABLE tblHighwayLocation (idHwayLocation INTEGER PRIMARY KEY, idHighway INTEGER NOT NULL, decLocation REAL, floLat REAL, floLong REAL, strRegion TEXT, strSection TEXT);
CREATE TABLE tblRSA (idRSA INTEGER PRIMARY KEY, idHighway INTEGER NOT NULL, strName TEXT, decLocation REAL, floLat REAL, floLong REAL, decLat REAL, decLong REAL, strSection TEXT, strType TEXT, intSort INTEGER, strPicture TEXT, strSignatureName TEXT);
CREATE TABLE tblTollPlaza (idTollPlaza INTEGER PRIMARY KEY, idHighway INTEGER NOT NULL, strName TEXT, decLocation REAL, decLat REAL, decLong REAL, intSort INTEGER, strReloadTimeFrom TEXT, strReloadTimeTo TEXT, strType TEXT);
CREATE TABLE tblFacilities (idFacilities INTEGER PRIMARY KEY, idParent INTEGER, intParentType INTEGER, intFacilityType INTEGER);
CREATE TABLE tblRSAcctv (idRSAcctv INTEGER PRIMARY KEY, idParent INTEGER, strURL TEXT, intVisible INTEGER);
CREATE TABLE tbloperationscategory (id TEXT PRIMARY KEY, strtitle TEXT, intsource INTEGER, dtlastupdate TEXT);
CREATE TABLE tblopscomm (id TEXT PRIMARY KEY, strtitle TEXT, strname TEXT, strdescription TEXT, intstatus INTEGER, idcategory TEXT, strcategory TEXT, strcustomername TEXT, strcontractno TEXT, strcontractemail TEXT, declat REAL, declng REAL, strallowaccess TEXT, dtcreatedate TEXT, strcreateby TEXT, dtlastupdate TEXT, strlastupdateby TEXT, intsource INTEGER, intpost INTEGER, stravatar TEXT);
CREATE TABLE tblopscommasset (id INTEGER PRIMARY KEY, idopscomm TEXT, strfilepath TEXT, strcomment TEXT, intpost INTEGER);
CREATE TABLE tblopscommreply (id TEXT PRIMARY KEY, idopscomm TEXT, strtitle TEXT, strdescription TEXT, intreplystatus INTEGER, dtcreatedate TEXT, strcreateby TEXT, strname TEXT, strcustomername TEXT, strcontactno TEXT, strcontactemail TEXT, dtlastupdate TEXT, strlastupdateby TEXT, intsource INTEGER, intpost INTEGER, stravatar TEXT);
CREATE TABLE tblhssepost (id INTEGER PRIMARY KEY, idcategory INTEGER, strlocation TEXT, strdesciption TEXT, strrecommended TEXT, strimmediate TEXT, dblat REAL, dblng REAL, straddress TEXT, stremail TEXT, strphone TEXT, intlocationtype INTEGER, idlocation INTEGER, strcreateby TEXT, idhazardcategory INTEGER, ResponsibleParties TEXT);
CREATE TABLE tblhssemedia (id INTEGER PRIMARY KEY, idpost INTEGER, strfilepath TEXT, strcomment TEXT, intpost INTEGER);
CREATE TABLE tbllistidsync (id INTEGER PRIMARY KEY, idpostkey TEXT);

INSERT INTO tblHighway VALUES
 (1, 'E1 North-South Expressway Northern Route', 6.5150, 100.4210, 3.1700, 101.6710),
 (2, 'E2 North-South Expressway Southern Route', 3.0600, 101.7100, 1.4930, 103.7420),
 (3, 'E8 East Coast Expressway', 3.2540, 101.7270, 3.8180, 103.3260);

INSERT INTO tblHighwayLocation VALUES
 (1, 1, 93.5, 5.3650, 100.4970, 'Northern', 'N1'),
 (2, 1, 410.2, 3.6830, 101.5240, 'Central', 'C1'),
 (3, 2, 18.4, 2.9300, 101.7600, 'Central', 'C2'),
 (4, 2, 205.6, 2.2530, 102.2870, 'Southern', 'S1'),
 (5, 3, 28.0, 3.3200, 101.9300, 'Central', 'C3'),
 (6, 3, 190.5, 3.7180, 103.0980, 'East Coast', 'C4');

INSERT INTO tblRSA VALUES
 (101, 1, 'Gunung Semanggol R&R', 171.0, 4.9640, 100.6340, 4.9640, 100.6340, 'N1', '2', 1, '', 'Nasi Kandar Semanggol'),
 (102, 1, 'Tapah Lay-by', 338.5, 4.1780, 101.2600, 4.1780, 101.2600, NULL, '0', 2, '', NULL),
 (103, 2, 'Seremban R&R', 48.2, 2.7480, 101.8870, 2.7480, 101.8870, 'C2', '2', 1, '', NULL),
 (104, 2, 'Ayer Keroh Lay-by', 210.0, 2.2650, 102.2820, 2.2650, 102.2820, 'S1', '1', 2, '', NULL),
 (105, 3, 'Gambang Interchange', 192.0, 3.7100, 103.1000, 3.7100, 103.1000, 'C4', '4', 1, '', NULL);

INSERT INTO tblTollPlaza VALUES
 (201, 1, 'Jitra Toll Plaza', 20.5, 6.2700, 100.4300, 1, '07:00', '23:00', '0'),
 (202, 1, 'Sungai Buloh Toll Plaza', 445.0, 3.2130, 101.5650, 2, '07:00', '23:00', '0'),
 (203, 2, 'Sungai Besi Toll Plaza', 3.2, 3.0560, 101.7130, 1, '07:00', '23:00', '0'),
 (204, 3, 'Gombak Toll Plaza', 7.8, 3.2650, 101.7330, 1, '07:00', '23:00', '0');

INSERT INTO tblFacilities VALUES (1, 101, 0, 11);

INSERT INTO tbloperationscategory (id, strtitle) VALUES ('1', 'Accident'), ('2', 'Road Works'), ('3', 'Public Complaint');
