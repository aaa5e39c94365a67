-- Tables and seed rows, run by DataBaseHelper.onCreate on first open.
-- One statement may span lines; it ends with ';' at the end of a line.

-- drinks: alc in % by volume; code 1 beer, 2 vodka, 3 wine, 4 whiskey, 5 anis,
-- 6 brandy/cognac, 7 liqueur, 8 rum/gin, 9 tequila, 10 cocktail;
-- user 0 built in, 1 own drink, 2 own cocktail; imgstr a drawable name (or a file path for own drinks)
CREATE TABLE drinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, alc REAL, code INTEGER, imgstr TEXT, user INTEGER DEFAULT 0, push_up INTEGER DEFAULT 0, imp INTEGER DEFAULT 0);
INSERT INTO drinks (name, alc, code, imgstr) VALUES
('Heineken', 5.0, 1, 'heineken'),
('Budweiser', 5.0, 1, 'budweiser'),
('Guinness', 4.2, 1, 'guinness'),
('Corona', 4.5, 1, 'corona'),
('Stella Artois', 5.2, 1, 'stella_artois'),
('Absolut', 40.0, 2, 'absolut'),
('Smirnoff', 40.0, 2, 'smirnoff'),
('Grey Goose', 40.0, 2, 'grey_goose'),
('Stolichnaya', 40.0, 2, 'stolichnaya'),
('Finlandia', 40.0, 2, 'finlandia'),
('Red Wine', 13.0, 3, 'wine'),
('White Wine', 12.0, 3, 'wine'),
('Champagne', 12.0, 3, 'cham'),
('Cava', 11.5, 3, 'cava'),
('Lambrusco', 10.5, 3, 'lambrusco'),
('Jack Daniels', 40.0, 4, 'jack_daniels'),
('Jameson', 40.0, 4, 'jameson'),
('Johnnie Walker Red Label', 40.0, 4, 'johnnie_red'),
('Chivas Regal', 40.0, 4, 'chivas_regal'),
('Jim Beam', 40.0, 4, 'jim_beam'),
('Ouzo 12', 38.0, 5, 'ouzo_12'),
('Pernod', 40.0, 5, 'pernod'),
('Pastis', 45.0, 5, 'pastis'),
('Hennessy', 40.0, 6, 'hennessy'),
('Remy Martin', 40.0, 6, 'remy_martin'),
('Courvoisier', 40.0, 6, 'courvoisier'),
('Martell', 40.0, 6, 'martell'),
('Baileys', 17.0, 7, 'baileys'),
('Kahlua', 20.0, 7, 'kahlua'),
('Amaretto Disaronno', 28.0, 7, 'amaretto_di_saronno'),
('Jagermeister', 35.0, 7, 'jagermeister'),
('Cointreau', 40.0, 7, 'cointreau'),
('Bacardi', 40.0, 8, 'bacardi'),
('Captain Morgan', 35.0, 8, 'captain_morgan'),
('Havana Club', 40.0, 8, 'havana_club'),
('Gordons Gin', 37.5, 8, 'gordons'),
('Tanqueray', 43.1, 8, 'tanqueray'),
('Jose Cuervo', 38.0, 9, 'jose_cuervo'),
('Patron', 40.0, 9, 'patron'),
('Sauza', 40.0, 9, 'sauza'),
('Don Julio', 40.0, 9, 'don_julio'),
('Mojito', 10.0, 10, 'mojito'),
('Margarita', 18.0, 10, 'margarita'),
('Cosmopolitan', 20.0, 10, 'cosmopolitan'),
('Pina Colada', 10.0, 10, 'pina_colada'),
('Long Island Iced Tea', 20.0, 10, 'long_island_iced_tea');

-- amounts: amount in ml (-1 for "Custom Amount"), amountOz = ml / 29.573 to one decimal;
-- a size serves type n when code LIKE '%n%' (so '%1%' also matches "10": sizes for
-- cocktails are ones that suit beer too); "Custom Amount" stays last, serving every type
CREATE TABLE amounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, amount INTEGER, amountOz REAL, code TEXT, imgstr TEXT);
INSERT INTO amounts (name, amount, amountOz, code, imgstr) VALUES
('Glass/Can', 330, 11.2, '1,10', 'beer_glass'),
('Small Glass', 200, 6.8, '1,10', 'cock_glass'),
('Large Glass', 500, 16.9, '1,10', 'beer_glass2'),
('Pint', 473, 16.0, '1', 'beer_glass2'),
('Bottle', 500, 16.9, '1', 'bottle'),
('Wine Glass', 150, 5.1, '3', 'wine_glass'),
('Champagne Flute', 125, 4.2, '3', 'cham_flute'),
('Bottle', 750, 25.4, '3', 'bottle'),
('Small Shot/Chaser', 30, 1.0, '2,4,5,6,7,8,9', 'shot'),
('Shot', 44, 1.5, '2,4,5,6,7,8,9', 'shot'),
('Double Shot', 88, 3.0, '2,4,5,6,7,8,9', 'shot_big'),
('Whiskey Glass', 60, 2.0, '4', 'whiskey_glass'),
('Brandy Snifter', 60, 2.0, '6', 'brandy_sniffet'),
('Liqueur Glass', 60, 2.0, '7', 'liq_glass'),
('Custom Amount', -1, -1, '1,2,3,4,5,6,7,8,9,10', 'amonut');

-- general_drinks: one generic drink per type for "drink more" suggestions; amount is the type code
CREATE TABLE general_drinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, alc REAL, amount INTEGER);
INSERT INTO general_drinks (name, alc, amount) VALUES
('Beer', 5.0, 1),
('Vodka', 40.0, 2),
('Wine', 12.0, 3),
('Whiskey', 40.0, 4),
('Ouzo', 38.0, 5),
('Brandy', 40.0, 6),
('Liqueur', 20.0, 7),
('Rum', 40.0, 8),
('Tequila', 40.0, 9),
('Cocktail', 15.0, 10);

-- countries: legal BAC limit in %; lower-cased code names the flag drawable; the custom row last
CREATE TABLE countries (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, alc REAL, code TEXT);
INSERT INTO countries (name, alc, code) VALUES
('Australia', 0.05, 'AU'),
('Canada', 0.08, 'CA'),
('China', 0.02, 'CN'),
('France', 0.05, 'FR'),
('Germany', 0.05, 'DE'),
('Greece', 0.05, 'GR'),
('Ireland', 0.05, 'IE'),
('Israel', 0.05, 'IL'),
('Italy', 0.05, 'IT'),
('Japan', 0.03, 'JP'),
('Netherlands', 0.05, 'NL'),
('New Zealand', 0.05, 'NZ'),
('Norway', 0.02, 'NO'),
('Poland', 0.02, 'PL'),
('South Africa', 0.05, 'ZA'),
('Spain', 0.05, 'ES'),
('Sweden', 0.02, 'SE'),
('United Kingdom', 0.08, 'GB'),
('United States', 0.08, 'US'),
('Custom', 0, 'UNKNOWNC');

-- history: logged drinks (drink, size, custom amount, time in epoch millis)
CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, drink_id INTEGER, amount_id INTEGER, customAm INTEGER, time INTEGER);

-- ing: ingredients of own cocktails
CREATE TABLE ing (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, cock_id INTEGER, alc REAL, amountMl REAL);

-- stats: one row, as the statistics reset leaves it
CREATE TABLE stats (_id INTEGER PRIMARY KEY AUTOINCREMENT, totalDrinks INTEGER, totalMl INTEGER, totalAlcMl INTEGER, mostTimetoDrive INTEGER, mostAlcDrink TEXT, leastAlcDrink TEXT, mostAlcDrinkNum REAL, leastAlcDrinkNum REAL, avgAlc REAL, avgTimeToDrive INTEGER, timesToDrive INTEGER, FbPosts INTEGER);
INSERT INTO stats (totalDrinks, totalMl, totalAlcMl, mostTimetoDrive, mostAlcDrink, leastAlcDrink, mostAlcDrinkNum, leastAlcDrinkNum, avgAlc, avgTimeToDrive, timesToDrive, FbPosts) VALUES
(0, 0, 0, 0, 'None', 'None', 0, 101, 0, 0, 0, 0);
