#!/usr/bin/env python3
"""Builds the other small data sets that the Quran data service and the jawshan reader download, in the formats the
app reads, under the URL paths it asks for (the server stand-in serves data/quran/{path}):
  prays.zip                          prays.db3 (pray: a few prayers per language; ayetIndex: verse ranges), plain zip
  contents.zip                       contents.db3 (contents: short texts per language, 1818 rows as the reader checks)
  names.zip                          names.db (names with meanings, gender 0/1, language 1 tr / 2 en)
  kuran/translations/transkript_html.zip   transkript_html.sql, the Turkish transliteration table
  cevsen.zip                         cevsen.db_ (jawshan: 101 rows, each value stored as the reader decodes it:
                                     Base64 of the column key prefix and the Base64 text), password as the app computes
  cevsen.mp3                         silence, one second a bab (Start_Offset holds each bab's start second)
Run: python3 make_reader_extras.py (after make_quran_data.py, whose helpers it uses)
"""
import base64, os, sqlite3, subprocess, tempfile, wave

from make_quran_data import OUT, TEXT, b64, transliterate, translation_sql, zip_files

PRAYS = [("tr", "Rabbimiz! Bize dünyada da iyilik ver, ahirette de iyilik ver.", "Bakara 201"),
         ("tr", "Rabbim! İlmimi artır.", "Tâhâ 114"),
         ("tr", "Rabbimiz! Bizi, eşlerimizi ve çocuklarımızı göz aydınlığı kıl.", "Furkân 74"),
         ("en", "Our Lord, give us good in this world and good in the Hereafter.", "Al-Baqarah 201"),
         ("en", "My Lord, increase me in knowledge.", "Ta-Ha 114"),
         ("en", "Our Lord, grant us comfort in our spouses and children.", "Al-Furqan 74")]
CONTENTS = [("tr", "Sabır", "Sabır, kurtuluşun anahtarıdır."), ("tr", "Şükür", "Nimetin kıymeti şükürle bilinir."),
            ("en", "Patience", "Patience is the key to relief."), ("en", "Gratitude", "Gratitude keeps a blessing.")]
NAMES = [("Ahmet", "Çok övülmüş", 0, 1), ("Yusuf", "Allah artırır", 0, 1), ("Zeynep", "Güzel ağaç", 1, 1),
         ("Meryem", "Hz. İsa'nın annesi", 1, 1), ("Omar", "Long-lived", 0, 2), ("Amina", "Trustworthy", 1, 2)]
JAWSHAN_COLUMNS = ["Id", "Text", "Transliteration_TR", "Transliteration_EN", "Translation_TR", "Translation_EN",
                   "Translation_DE", "Start_Offset"]


def stored(col, name, text):
    """The reader's stored form: Base64(Base64(name + index) + newline + Base64(text))."""
    prefix = base64.urlsafe_b64encode((name + str(col)).encode()).decode() + "\n"
    return base64.urlsafe_b64encode((prefix + base64.urlsafe_b64encode(text.encode()).decode()).encode()).decode()


def sqlite(path, script, rows):
    db = sqlite3.connect(path)
    db.executescript(script)
    for sql, values in rows:
        db.execute(sql, values)
    db.commit()
    db.close()


def main():
    with tempfile.TemporaryDirectory() as tmp:
        t = lambda n: os.path.join(tmp, n)
        sqlite(t("prays.db3"), "CREATE TABLE pray (id INTEGER PRIMARY KEY, language TEXT, content TEXT, source TEXT);"
               "CREATE TABLE ayetIndex (id INTEGER PRIMARY KEY, surah INTEGER, firstAyah INTEGER, lastAyah INTEGER);",
               [("INSERT INTO pray VALUES (?,?,?,?)", (i, l, c, s)) for i, (l, c, s) in enumerate(PRAYS, 1)]
               + [("INSERT INTO ayetIndex VALUES (?,?,?,?)", (i, s, 1, len(TEXT[s]))) for i, s in enumerate(sorted(TEXT), 1)])
        zip_files(os.path.join(OUT, "prays.zip"), {"prays.db3": t("prays.db3")}, None)
        sqlite(t("contents.db3"), "CREATE TABLE contents (id INTEGER PRIMARY KEY, language TEXT, title TEXT, content TEXT);",
               [("INSERT INTO contents VALUES (?,?,?,?)", (i, ) + CONTENTS[i % len(CONTENTS)]) for i in range(1, 1819)])
        zip_files(os.path.join(OUT, "contents.zip"), {"contents.db3": t("contents.db3")}, None)
        sqlite(t("names.db"), "CREATE TABLE names (id INTEGER PRIMARY KEY, name TEXT, meaning TEXT, gender INTEGER,"
               " language INTEGER, last INTEGER DEFAULT 0);",
               [("INSERT INTO names VALUES (?,?,?,?,?,0)", (i, ) + n) for i, n in enumerate(NAMES, 1)])
        zip_files(os.path.join(OUT, "names.zip"), {"names.db": t("names.db")}, b64("names.zip"))
        latin = {s: [transliterate(v) for v in TEXT[s]] for s in TEXT}
        open(t("transkript_html.sql"), "w", encoding="utf-8").write(translation_sql("transkript_html", latin))
        zip_files(os.path.join(OUT, "kuran/translations/transkript_html.zip"), {"transkript_html.sql": t("transkript_html.sql")},
                  b64("transkript_html"))
        rows = []
        for bab in range(1, 102):
            texts = ["اللَّهُمَّ إِنِّي أَسْأَلُكَ بِاسْمِكَ (%d)" % bab, "Allâhümme innî es'elüke bismike (%d)" % bab,
                     "Allahumma inni as'aluka bismika (%d)" % bab, "Allah'ım, senden isminle istiyorum (%d)" % bab,
                     "O God, I ask You by Your name (%d)" % bab, "O Gott, ich bitte Dich bei Deinem Namen (%d)" % bab,
                     str(bab - 1)]
            rows.append(("INSERT INTO jawshan VALUES (?,?,?,?,?,?,?,?)",
                         (bab, ) + tuple(stored(c, JAWSHAN_COLUMNS[c], v) for c, v in enumerate(texts, 1))))
        sqlite(t("cevsen.db_"), "CREATE TABLE jawshan (Id INTEGER PRIMARY KEY, Text TEXT, Transliteration_TR TEXT,"
               " Transliteration_EN TEXT, Translation_TR TEXT, Translation_EN TEXT, Translation_DE TEXT, Start_Offset TEXT);", rows)
        zip_files(os.path.join(OUT, "cevsen.zip"), {"cevsen.db_": t("cevsen.db_")}, b64("cevsen.zip"))
        with wave.open(t("cevsen.wav"), "wb") as w:
            w.setnchannels(1), w.setsampwidth(2), w.setframerate(8000), w.writeframes(bytes(2 * 8000 * 101))
        subprocess.check_call(["lame", "--quiet", "-b", "8", "-m", "m", t("cevsen.wav"), os.path.join(OUT, "cevsen.mp3")])


if __name__ == "__main__":
    main()
