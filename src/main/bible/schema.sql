-- Tables of every bundled Bible database, as SqliteBibleRepository and BundledFts5Searcher query them.
CREATE TABLE translations (id INTEGER PRIMARY KEY, code TEXT NOT NULL UNIQUE);
CREATE TABLE books (id INTEGER PRIMARY KEY, translation_id INTEGER NOT NULL REFERENCES translations(id), code TEXT NOT NULL, name TEXT NOT NULL, order_index INTEGER NOT NULL);
CREATE TABLE verses (id INTEGER PRIMARY KEY, book_id INTEGER NOT NULL REFERENCES books(id), chapter INTEGER NOT NULL, verse INTEGER NOT NULL, text TEXT NOT NULL);
CREATE INDEX idx_verses_book_chapter ON verses(book_id, chapter, verse);
CREATE VIRTUAL TABLE verses_fts USING fts5(text, book_id UNINDEXED, translation_id UNINDEXED, chapter UNINDEXED, verse UNINDEXED);
