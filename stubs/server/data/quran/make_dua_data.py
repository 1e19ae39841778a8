#!/usr/bin/env python3
"""Builds the small data sets of the duas and zikr-circle screens, in the formats the app reads, under the URL paths
it asks for (the server stand-in serves data/quran/{path} and data/files/{path}):
  quran/hisnul.zip                   hisnul_muslim.db3 (hisnul_categories, hisnul_chapters, hisnul_items: the schema
                                     of app.prayer.HisnulDbHelper), plain zip; a few well-known short duas
  files/halaka/manifest.json         the halaka list, computed from the first HALAKA_COUNT zikrs of data/zikrs.json
  files/halaka/halaka<n>.zip         halaka<n>.mp3 (silent, one cue every CUE_SECONDS for the zikr's periodCount),
                                     halaka<n>.json (each cue's start, ms) and halaka<n>.png (cover); password is the
                                     URL-safe Base64 of the zip's name, as the app computes it
  files/halaka/halaka<n>.png         the list icon
Text columns other than tr and en hold the English text. Run: python3 make_dua_data.py
"""
import json, os, sqlite3, tempfile

from make_quran_data import b64, png, silent_mp3, zip_files

OUT = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.dirname(OUT)
LANGS = ("tr", "en", "de", "fr", "ru", "az", "id", "ms")
HALAKA_COUNT = 3
CUE_SECONDS = 0.5
COLOURS = [(129, 199, 132), (100, 181, 246), (255, 183, 77)]

# (id, tr, en)
CATEGORIES = [
    (1, "Günlük hayat", "Daily life"),
    (2, "Ev ve mescit", "Home and mosque"),
]
# (id, category id, tr, en)
CHAPTERS = [
    (1, 1, "Uyumadan önce", "Before sleeping"),
    (2, 1, "Uyanınca", "Upon waking up"),
    (3, 1, "Yemeğe başlarken", "Before eating"),
    (4, 2, "Evden çıkarken", "When leaving the home"),
    (5, 2, "Mescide girerken", "When entering the mosque"),
]
# (id, chapter id, Arabic, transliteration, reference, tr, en)
ITEMS = [
    (1, 1, "بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا", "Bismika Allāhumma amūtu wa aḥyā", "Al-Bukhari 6324",
     "Allah'ım, senin adınla ölür ve dirilirim.", "In Your name, O Allah, I die and I live."),
    (2, 2, "الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ",
     "Al-ḥamdu lillāhil-ladhī aḥyānā ba‘da mā amātanā wa ilayhin-nushūr", "Al-Bukhari 6312",
     "Bizi öldürdükten sonra dirilten Allah'a hamd olsun; dönüş O'nadır.",
     "Praise is to Allah who gave us life after He caused us to die, and to Him is the return."),
    (3, 3, "بِسْمِ اللَّهِ", "Bismillāh", "Abu Dawud 3767, At-Tirmizi 1858",
     "Allah'ın adıyla.", "In the name of Allah."),
    (4, 3, "بِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ", "Bismillāhi awwalahu wa ākhirahu", "Abu Dawud 3767",
     "Başında da sonunda da Allah'ın adıyla.", "In the name of Allah, at its beginning and at its end."),
    (5, 4, "بِسْمِ اللَّهِ، تَوَكَّلْتُ عَلَى اللَّهِ، وَلَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ",
     "Bismillāhi, tawakkaltu ‘alallāh, wa lā ḥawla wa lā quwwata illā billāh", "Abu Dawud 5095, At-Tirmizi 3426",
     "Allah'ın adıyla; Allah'a tevekkül ettim. Güç ve kuvvet ancak Allah'ın yardımıyladır.",
     "In the name of Allah, I place my trust in Allah, and there is no might nor power except with Allah."),
    (6, 5, "اللَّهُمَّ افْتَحْ لِي أَبْوَابَ رَحْمَتِكَ", "Allāhumma-ftaḥ lī abwāba raḥmatik", "Muslim 713",
     "Allah'ım, bana rahmetinin kapılarını aç.", "O Allah, open for me the gates of Your mercy."),
]


def texts(tr, en):
    return tuple(tr if lang == "tr" else en for lang in LANGS)


def hisnul_db(path):
    db = sqlite3.connect(path)
    cols = ", ".join("%s TEXT" % lang for lang in LANGS)
    db.execute("CREATE TABLE hisnul_categories (_id INTEGER PRIMARY KEY, %s)" % cols)
    db.execute("CREATE TABLE hisnul_chapters (_id INTEGER PRIMARY KEY, category_id INTEGER, %s)" % cols)
    db.execute("CREATE TABLE hisnul_items (_id INTEGER PRIMARY KEY, chapterid INTEGER, ar TEXT, trans TEXT, ref TEXT, %s)" % cols)
    marks = ",".join("?" * len(LANGS))
    for i, tr, en in CATEGORIES:
        db.execute("INSERT INTO hisnul_categories VALUES (?,%s)" % marks, (i,) + texts(tr, en))
    for i, cat, tr, en in CHAPTERS:
        db.execute("INSERT INTO hisnul_chapters VALUES (?,?,%s)" % marks, (i, cat) + texts(tr, en))
    for i, ch, ar, trans, ref, tr, en in ITEMS:
        db.execute("INSERT INTO hisnul_items VALUES (?,?,?,?,?,%s)" % marks, (i, ch, ar, trans, ref) + texts(tr, en))
    db.commit()
    db.close()


def halakas(tmp):
    out = os.path.join(DATA, "files", "halaka")
    os.makedirs(out, exist_ok=True)
    zikrs = json.load(open(os.path.join(DATA, "zikrs.json"), encoding="utf-8"))[:HALAKA_COUNT]
    manifest = []
    for n, zikr in enumerate(zikrs, 1):
        name = "halaka%d" % n
        cues = zikr["periodCount"]
        t = lambda ext: os.path.join(tmp, name + ext)
        silent_mp3(t(".mp3"), (cues + 1) * CUE_SECONDS)
        open(t(".json"), "w").write(json.dumps([int(i * CUE_SECONDS * 1000) for i in range(cues + 1)]))
        png(t(".png"), 48, 48, COLOURS[(n - 1) % len(COLOURS)])
        zip_files(os.path.join(out, name + ".zip"), {name + ext: t(ext) for ext in (".mp3", ".json", ".png")}, b64(name + ".zip"))
        png(os.path.join(out, name + ".png"), 24, 24, COLOURS[(n - 1) % len(COLOURS)])
        manifest.append({"id": zikr["id"], "welmenixAdi": zikr["localized"]["tr"]["name"], "dosya": name + ".zip",
                         "icon": name + ".png"})
    with open(os.path.join(out, "manifest.json"), "w", encoding="utf-8") as f:
        json.dump(manifest, f, ensure_ascii=False)


def main():
    with tempfile.TemporaryDirectory() as tmp:
        hisnul_db(os.path.join(tmp, "hisnul_muslim.db3"))
        zip_files(os.path.join(OUT, "hisnul.zip"), {"hisnul_muslim.db3": os.path.join(tmp, "hisnul_muslim.db3")}, None)
        halakas(tmp)


if __name__ == "__main__":
    main()
