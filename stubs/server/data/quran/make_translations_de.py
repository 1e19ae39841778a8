#!/usr/bin/env python3
"""Builds the two tables that the reader downloads for the German setting besides quran_literation, in the form of
make_quran_data.py (kuran/translations/<table>.zip holding <table>.sql, one statement a line, for the surahs that it
gives text for): translation_de_zaidan, the German translation, and quran_literation_bahasa, the transliteration in
Indonesian spelling, spelled out from the Arabic text. Run: python3 make_translations_de.py
"""
import os, tempfile
import make_quran_data as quran

DE = {
 1: ["Im Namen Gottes, des Allerbarmers, des Barmherzigen.", "Lob sei Gott, dem Herrn der Welten,",
     "dem Allerbarmer, dem Barmherzigen,", "dem Herrn des Tages des Gerichts.", "Dir allein dienen wir, und Dich allein bitten wir um Hilfe.",
     "Leite uns den geraden Weg,", "den Weg derer, denen Du Gnade erwiesen hast, nicht derer, die Deinen Zorn erregt haben, und nicht der Irrenden."],
 112: ["Sag: Er ist Gott, der Eine,", "Gott, der Beständige.", "Er hat nicht gezeugt und ist nicht gezeugt worden,",
       "und niemand ist Ihm gleich."],
 113: ["Sag: Ich suche Zuflucht beim Herrn des Tagesanbruchs", "vor dem Übel dessen, was Er erschaffen hat,",
       "vor dem Übel der Dunkelheit, wenn sie hereinbricht,", "vor dem Übel derer, die auf Knoten blasen,",
       "und vor dem Übel des Neiders, wenn er neidet."],
 114: ["Sag: Ich suche Zuflucht beim Herrn der Menschen,", "dem König der Menschen,", "dem Gott der Menschen,",
       "vor dem Übel des Einflüsterers, der sich zurückzieht,", "der in die Brust der Menschen einflüstert,",
       "von den Dschinn und den Menschen."],
}
# the letters that Indonesian spells otherwise than the Turkish transliteration
BAHASA = {"ث": "ts", "ج": "j", "خ": "kh", "ذ": "dz", "ش": "sy", "غ": "gh", "ق": "q", "و": "w", "ص": "sh", "ض": "dh",
          "ط": "th", "ظ": "zh"}


def main():
    quran.LATIN.update(BAHASA)
    latin = {s: [quran.transliterate(v) for v in quran.TEXT[s]] for s in quran.TEXT}
    with tempfile.TemporaryDirectory() as tmp:
        for table, texts in (("translation_de_zaidan", DE), ("quran_literation_bahasa", latin)):
            sql = os.path.join(tmp, table + ".sql")
            open(sql, "w", encoding="utf-8").write(quran.translation_sql(table, texts))
            quran.zip_files(os.path.join(quran.OUT, "kuran/translations/%s.zip" % table), {table + ".sql": sql}, quran.b64(table))


if __name__ == "__main__":
    main()
