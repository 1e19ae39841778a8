#!/usr/bin/env python3
"""Builds the small Quran data set that the reader downloads, in the formats the app reads, under the URL paths it
asks for (the server stand-in serves data/quran/{path}). Every verse of the 114 surahs has its row, page, juz and hizb,
so that every page, surah and juz holds its verses; the text, translations, audio and images are given for surahs 1,
112, 113 and 114, and the other verses' text is their number in Arabic digits.
  kuran/v4/quranv4.zip               quran.db3 (ayetler, sureler, audioparts, playlist, playlistitems, index tables)
  kuran/translations/<table>.zip     <table>.sql, one statement a line (translation_tr_diyanet, translation_en_sahih,
                                     quran_literation: the Latin transliteration, spelled out from the Arabic text)
  kuran/translations/kelimeler.zip   kelimeler.db3 (word meanings)
  sesler/tables/<reciter>.zip        <reciter>.sql: the audioparts rows of a reciter, one for every verse, for each reciter
                                     the reader's list offers but 5 (whose rows ship in quran.db3)
  sesler/<sss>-<aa>.mp3              one silent MP3 a surah with text (part 1 holds all its verses, after the besmele); the
                                     server stand-in answers every reciter's sesler/[2/]<r>_<sss>-<aa>.mp3 with it
  kuran/v4/<width>.zip               <page>.png page images, one for every page 0 to 604 (604.png also marks a complete
                                     set): a solid sheet with a clear margin, in tones that show on every page colour
  kuran/v4/svg.zip                   svg.zip, itself a zip (password string svg_archive_password) of <page>.svg vector
                                     pages (0 and 604): each a plain page with its verses' text
  kuran/positionsV21.zip             positions.db_ (table positions5, the surahs with text), password string positionsPassword
  Lugat2.zip                         lugat2.db3, the dictionary (kelimedetay: word -> root, lugat: entries), plain zip
  esma.zip                           esma.mp3 (silent recitation of the 99 names) and esma.json (each name's start, ms)
  hutbe/<lang>/manifest.json         the sermon list (written by hand)
The reader's pages run from 0 to 604; the Fatiha is on page 0 (the reader opens there by default, with verse 1001), the
Bakara starts on page 1, and a surah's verses are spread evenly over the pages up to the next surah's first page.
Zip passwords are the URL-safe Base64 of the names, as the app computes them. Run: python3 make_quran_data.py
"""
import base64, json, os, re, sqlite3, struct, subprocess, tempfile, zlib, shutil

OUT = os.path.dirname(os.path.abspath(__file__))
POSITIONS_PASSWORD = "word-positions"   # res/values/quran.xml string positionsPassword
SVG_PASSWORD = "page-archive"   # res/values/quran.xml string svg_archive_password

AYAH_COUNTS = [7,286,200,176,120,165,206,75,129,109,123,111,43,52,99,128,111,110,98,135,112,78,118,64,77,227,93,88,69,60,
    34,30,73,54,45,83,182,88,75,85,54,53,89,59,37,35,38,29,18,45,60,49,62,55,78,96,29,22,24,13,14,11,11,18,12,12,30,52,52,44,
    28,28,20,56,40,31,50,40,46,42,29,19,36,25,22,17,19,26,30,20,15,21,11,8,8,19,5,8,8,11,11,8,3,9,5,4,7,3,6,3,5,4,5,6]
START_PAGES = [0,1,50,77,106,128,151,177,187,208,221,235,249,255,262,267,282,293,305,312,322,332,342,350,359,367,377,385,396,
    404,411,415,418,428,434,440,446,453,458,467,477,483,489,496,499,502,507,511,515,518,520,523,526,528,531,534,537,542,545,
    549,551,553,554,556,558,560,562,564,566,568,570,572,574,575,577,578,580,582,583,585,586,587,587,589,590,591,591,592,593,
    594,595,595,596,596,597,597,598,598,599,599,600,600,601,601,601,602,602,602,603,603,603,604,604,604]
MEDINAN = {2,3,4,5,8,9,13,22,24,33,47,48,49,55,57,58,59,60,61,62,63,64,65,66,76,98,99,110}
# the first verse of juz 2 to 30 (surah, verse)
JUZ_STARTS = [(2,142),(2,253),(3,93),(4,24),(4,148),(5,82),(6,111),(7,88),(8,41),(9,93),(11,6),(12,53),(15,1),(17,1),
    (18,75),(21,1),(23,1),(25,21),(27,56),(29,46),(33,31),(36,28),(39,32),(41,47),(46,1),(51,31),(58,1),(67,1),(78,1)]
assert sum(AYAH_COUNTS) == 6236 and len(START_PAGES) == 114 and len(JUZ_STARTS) == 29
ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"

TEXT = {
 1: ["بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ", "الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ", "الرَّحْمَٰنِ الرَّحِيمِ", "مَالِكِ يَوْمِ الدِّينِ",
     "إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ", "اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ",
     "صِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ الْمَغْضُوبِ عَلَيْهِمْ وَلَا الضَّالِّينَ"],
 112: ["قُلْ هُوَ اللَّهُ أَحَدٌ", "اللَّهُ الصَّمَدُ", "لَمْ يَلِدْ وَلَمْ يُولَدْ", "وَلَمْ يَكُنْ لَهُ كُفُوًا أَحَدٌ"],
 113: ["قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ", "مِنْ شَرِّ مَا خَلَقَ", "وَمِنْ شَرِّ غَاسِقٍ إِذَا وَقَبَ", "وَمِنْ شَرِّ النَّفَّاثَاتِ فِي الْعُقَدِ",
       "وَمِنْ شَرِّ حَاسِدٍ إِذَا حَسَدَ"],
 114: ["قُلْ أَعُوذُ بِرَبِّ النَّاسِ", "مَلِكِ النَّاسِ", "إِلَٰهِ النَّاسِ", "مِنْ شَرِّ الْوَسْوَاسِ الْخَنَّاسِ", "الَّذِي يُوَسْوِسُ فِي صُدُورِ النَّاسِ",
       "مِنَ الْجِنَّةِ وَالنَّاسِ"],
}
TR = {
 1: ["Rahman ve Rahim olan Allah'ın adıyla.", "Hamd, âlemlerin Rabbi Allah'a mahsustur.", "O, Rahman'dır, Rahim'dir.",
     "Din gününün sahibidir.", "Yalnız sana ibadet eder, yalnız senden yardım dileriz.", "Bizi doğru yola ilet.",
     "Nimet verdiklerinin yoluna; gazaba uğrayanlarınkine ve sapanlarınkine değil."],
 112: ["De ki: O, Allah'tır, birdir.", "Allah Samed'dir.", "Doğurmamış ve doğmamıştır.", "Hiçbir şey O'na denk değildir."],
 113: ["De ki: Sabahın Rabbine sığınırım,", "Yarattığı şeylerin kötülüğünden,", "Çöktüğü zaman karanlığın kötülüğünden,",
       "Düğümlere üfleyenlerin kötülüğünden,", "Ve haset ettiği zaman hasetçinin kötülüğünden."],
 114: ["De ki: İnsanların Rabbine sığınırım,", "İnsanların hükümdarına,", "İnsanların ilâhına,",
       "O sinsi vesvesecinin kötülüğünden,", "Ki o, insanların göğüslerine vesvese verir,", "Cinlerden de, insanlardan da."],
}
EN = {
 1: ["In the name of God, the Most Gracious, the Most Merciful.", "Praise be to God, Lord of the worlds.",
     "The Most Gracious, the Most Merciful.", "Master of the Day of Judgement.", "You alone we worship, and You alone we ask for help.",
     "Guide us on the straight path,", "the path of those You have blessed, not of those who earned anger, nor of those who went astray."],
 112: ["Say: He is God, the One.", "God, the Eternal.", "He did not beget, nor was He begotten.", "And there is none like Him."],
 113: ["Say: I seek refuge in the Lord of daybreak", "from the evil of what He created,", "from the evil of darkness when it settles,",
       "from the evil of those who blow on knots,", "and from the evil of an envier when he envies."],
 114: ["Say: I seek refuge in the Lord of mankind,", "the King of mankind,", "the God of mankind,",
       "from the evil of the retreating whisperer,", "who whispers in the hearts of mankind,", "from among jinn and mankind."],
}
DIACRITICS = set(chr(c) for c in list(range(0x064B, 0x0660)) + [0x0670, 0x06E1, 0x0640])
LATIN = {"ب": "b", "ت": "t", "ث": "s", "ج": "c", "ح": "h", "خ": "h", "د": "d", "ذ": "z", "ر": "r", "ز": "z", "س": "s",
         "ش": "ş", "ص": "s", "ض": "d", "ط": "t", "ظ": "z", "ع": "'", "غ": "ğ", "ف": "f", "ق": "k", "ك": "k", "ل": "l",
         "م": "m", "ن": "n", "ه": "h", "و": "v", "ي": "y", "ى": "a", "ة": "t", "ء": "'", "أ": "", "إ": "", "ا": "a",
         "آ": "â", "ؤ": "'", "ئ": "'", "\u064E": "a", "\u0650": "i", "\u064F": "u", "\u064B": "an", "\u064D": "in",
         "\u064C": "un", "\u0670": "â", " ": " "}
SECONDS_PER_VERSE = 1
# the reciter ids of the reader's list (res/values/quran.xml aa_voice_sources: the name at 7 carries id 8, 8 is unused)
RECITERS = (0, 1, 2, 3, 4, 5, 6, 8, 9)
# page placeholders: brown tones, alternating by page, that stand out on the white, cream, khaki, green and black pages
PAGE_TONES = [(161, 136, 127), (141, 110, 99)]
ESMA_SECONDS = 0.3


def verse_start(s, a):
    """The second a verse starts at in its surah's recording: each surah but the Fatiha (whose first verse is the
    besmele) and Tevbe (which has none) opens with the besmele, as long as a verse."""
    return (a - 1 + (s not in (1, 9))) * SECONDS_PER_VERSE


def b64(name):
    return base64.urlsafe_b64encode(name.encode()).decode().strip()


def zip_files(zip_path, files, password):
    """files: {name in zip: path}. Standard ZipCrypto encryption when a password is given (zip4j reads it)."""
    os.makedirs(os.path.dirname(zip_path), exist_ok=True)
    if os.path.exists(zip_path):
        os.remove(zip_path)
    with tempfile.TemporaryDirectory() as tmp:
        for name, src in files.items():
            shutil.copy(src, os.path.join(tmp, name))
        cmd = ["zip", "-q", "-j", "-X", zip_path] + ([] if not password else ["-P", password]) + [os.path.join(tmp, n) for n in files]
        subprocess.check_call(cmd)


def verses():
    for s in sorted(TEXT):
        for a, text in enumerate(TEXT[s], 1):
            yield s, a, text


def all_verses():
    """(surah, verse, text, page, juz, hizb) of every verse. A surah's verses are spread evenly over its pages, from its
    first page to the page before the next surah's (its own first page when the next one starts there too); a juz starts
    at its JUZ_STARTS verse and its second hizb at its middle verse."""
    rows, juz = [], 1
    for i, count in enumerate(AYAH_COUNTS):
        s, first = i + 1, START_PAGES[i]
        pages = max(1, (START_PAGES[i + 1] if s < 114 else 605) - first)
        for a in range(1, count + 1):
            if (s, a) in JUZ_STARTS:
                juz += 1
            text = TEXT[s][a - 1] if s in TEXT else "".join(ARABIC_DIGITS[int(d)] for d in str(a))
            rows.append([s, a, text, first + (a - 1) * pages // count, juz])
    for j in range(1, 31):
        in_juz = [r for r in rows if r[4] == j]
        for n, r in enumerate(in_juz):
            r.append(2 * j - 1 + (2 * n >= len(in_juz)))
    return rows


PAGE_OF = {(r[0], r[1]): r[3] for r in all_verses()}


def quran_db(path):
    db = sqlite3.connect(path)
    db.executescript("""
    CREATE TABLE ayetler (Id integer PRIMARY KEY, Cuz integer, Sure integer, Sayfa integer, Hizb integer, Sira integer,
      SiraSayisi integer, StartOffset real, EndOffset real, Secde integer, Favori integer, Ayet integer, Note text,
      Text text, harekesiz text, utmani text, indonesia text);
    CREATE TABLE sureler (Id integer PRIMARY KEY, AyetSayi integer, Sayfa integer, Nuzul integer);
    CREATE TABLE audioparts (reciter integer, surah integer, part integer, verse integer, time real);
    CREATE TABLE playlist (id integer PRIMARY KEY, name text);
    CREATE TABLE playlistitems (id integer, name text, type integer, p1 integer, p2 integer, p3 integer);
    CREATE TABLE konuayetleri (AyetId integer, SureId integer, KelimeId text);
    """)
    for t in ("konular", "fihristen", "fihristru", "fihristaz"):
        db.execute("CREATE TABLE %s (No integer, Text text, Harf text, Verses text)" % t)
    for i in range(114):
        db.execute("INSERT INTO sureler VALUES (?,?,?,?)", (i + 1, AYAH_COUNTS[i], START_PAGES[i], 2 if i + 1 in MEDINAN else 1))
    on_page = {}
    for s, a, text, page, juz, hizb in all_verses():
        on_page.setdefault(page, []).append((s, a))
    for s, a, text, page, juz, hizb in all_verses():
        row = on_page[page].index((s, a))
        n = len(on_page[page])
        bare = "".join(ch for ch in text if ch not in DIACRITICS)
        db.execute("INSERT INTO ayetler VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                   (s * 1000 + a, juz, s, page, hizb, row + 1, 1, row / n, (row + 1) / n, 0, 0, a, "",
                    text, bare, text, text))
    # reciter 5 ships with its timings, one row a verse; the others come as timing tables (sesler/tables)
    for s, a, text, page, juz, hizb in all_verses():
        db.execute("INSERT INTO audioparts VALUES (5,?,1,?,?)", (s, a, verse_start(s, a)))
    db.execute("INSERT INTO playlist VALUES (1, 'Muavvizeteyn')")
    db.execute("INSERT INTO playlistitems VALUES (1, 'Felak', 0, 113, 0, 0)")
    db.execute("INSERT INTO playlistitems VALUES (1, 'Nas', 1, 114, 114001, 114006)")
    db.execute("INSERT INTO konular VALUES (1, 'Tevhid', 'T', '112:1, 112:4')")
    db.execute("INSERT INTO konular VALUES (2, 'Dua', 'D', '1:5, 1:6, 113:1, 114:1')")
    db.execute("INSERT INTO fihristen VALUES (1, 'Oneness of God', 'O', '112:1, 112:4')")
    db.execute("INSERT INTO fihristen VALUES (2, 'Prayer', 'P', '1:5, 1:6, 113:1, 114:1')")
    db.execute("INSERT INTO konuayetleri VALUES (1, 112, ':1:')")
    db.commit()
    db.close()


def transliterate(text):
    """Letter by letter: consonants and short vowels as written; a shadda doubles the consonant before its vowel;
    a vowel letter without a mark of its own lengthens the short vowel before it; the sukun is silent;
    the article assimilates to a doubled letter after it."""
    out = []
    marks = "\u064B\u064C\u064D\u064E\u064F\u0650\u0651\u0652"
    for i, ch in enumerate(text):
        nxt = text[i + 1] if i + 1 < len(text) else ""
        if ch == "\u0651" and out:
            if out[-1] in ("a", "i", "u") and len(out) > 1:
                out.insert(len(out) - 1, out[-2])
            else:
                out.append(out[-1])
        elif ch in ("ا", "ى", "ي", "و", "\u0670") and nxt not in marks and out and (out[-1], ch) in (
                ("a", "ا"), ("a", "ى"), ("a", "\u0670"), ("i", "ي"), ("u", "و")):
            out[-1] = {"a": "â", "i": "î", "u": "û"}[out[-1]]
        elif ch == "ا" and out and out[-1] == "an":
            continue
        else:
            out.append(LATIN.get(ch, ""))
    word = "".join(out).strip()
    # the article's l takes the sound of a doubled letter after it: al-rr -> arr, al-ll -> all
    word = re.sub(r"(^| )al([^\W\dl])\2", r"\1a\2\2", word).replace("alll", "all")
    return word[:1].upper() + word[1:]


def translation_sql(table, texts):
    lines = ["CREATE TABLE IF NOT EXISTS %s (id integer PRIMARY KEY, text text, Sayfa integer);" % table]
    for s, a, _ in verses():
        lines.append("INSERT INTO %s VALUES (%d, '%s', %d);" % (table, s * 1000 + a, texts[s][a - 1].replace("'", "''"), PAGE_OF[(s, a)]))
    return "\n".join(lines) + "\n"


def words_db(path):
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE kelimeler (ayetid integer, sira integer, ar text, tr text, en text, indo text, bn text)")
    meanings = {1001: [("بِسْمِ", "adıyla", "in the name"), ("اللَّهِ", "Allah'ın", "of God"), ("الرَّحْمَٰنِ", "Rahman", "the Most Gracious"),
                       ("الرَّحِيمِ", "Rahim", "the Most Merciful")],
                112001: [("قُلْ", "de ki", "say"), ("هُوَ", "O", "He"), ("اللَّهُ", "Allah", "God"), ("أَحَدٌ", "birdir", "the One")]}
    for vid, ws in meanings.items():
        for i, (ar, tr, en) in enumerate(ws, 1):
            db.execute("INSERT INTO kelimeler VALUES (?,?,?,?,?,?,?)", (vid, i, ar, tr, en, en, en))
    db.commit()
    db.close()


def positions_db(path):
    """positions5 for the surahs with text, stored scrambled the way QuranDatabase.loadPositions undoes it
    (scale 1000, padding 10, spacing 2)."""
    scale, padding, spacing = 1000, 10, 2
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE positions5 (ayetid integer, no integer, row integer, startoffset real, endoffset real,"
               " location integer, lenght integer, duration real)")
    for s, a, text in verses():
        vid, page = s * 1000 + a, PAGE_OF[(s, a)]
        loc = 0
        words = text.split(" ")
        for no, w in enumerate(words, 1):
            start, end = (no - 1) / len(words), no / len(words)
            dur_ms = SECONDS_PER_VERSE * 1000 // len(words)
            db.execute("INSERT INTO positions5 VALUES (?,?,?,?,?,?,?,?)", (
                vid, no, 14 - (a + 1), start * vid / (scale * 2 + padding + spacing), end * vid / (scale * 2 + padding + spacing),
                loc * (page + 1) * (scale * 2 + padding * 2 - spacing), len(w) * (page + 1) * (scale * 2 + padding * 2 - spacing),
                dur_ms / scale * vid))
            loc += len(w) + 1
    db.commit()
    db.close()


def dictionary_db(path):
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE kelimedetay (kelime text, kok text)")
    db.execute("CREATE TABLE lugat (kelime text, kelimen text, aciklama text)")
    for word, root in (("kitap", "ktb"), ("kâtip", "ktb"), ("mektup", "ktb"), ("ilim", "ilm"), ("âlim", "ilm")):
        db.execute("INSERT INTO kelimedetay VALUES (?,?)", (word, root))
    for word, key, text in (("Kitâb", "ktb1", "Yazılmış şey, kitap."), ("Kâtib", "ktb2", "Yazan, yazıcı."),
                            ("Mektûb", "ktb3", "Yazılmış, mektup."), ("İlm", "ilm1", "Bilgi, bilme."),
                            ("Âlim", "ilm2", "Bilen, bilgin.")):
        db.execute("INSERT INTO lugat VALUES (?,?,?)", (word, key, text))
    db.commit()
    db.close()


def silent_mp3(path, seconds):
    """MPEG-1 Layer III, 32 kbit/s, 44.1 kHz mono frames with empty side info: plays as silence."""
    frame = bytes([0xFF, 0xFB, 0x10, 0xC4]) + bytes(100)
    with open(path, "wb") as f:
        f.write(frame * int(seconds * 44100 / 1152 + 1))


def png(path, w, h, rgb, margin=0):
    """One colour; with a margin, a solid sheet of it inside a clear border (RGBA)."""
    px, clear = (bytes(rgb) + b"\xff", bytes(4)) if margin else (bytes(rgb), b"")
    row = clear * margin + px * (w - 2 * margin) + clear * margin
    raw = b"".join(b"\x00" + (row if margin <= y < h - margin else clear * w) for y in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6 if margin else 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def svg_page(path, page):
    """A plain vector page: a framed sheet with the page's verses, one a line, right-aligned, and the page number."""
    from xml.sax.saxutils import escape
    w, h, line = 600, 900, 34
    rows = ['<svg xmlns="http://www.w3.org/2000/svg" width="%d" height="%d" viewBox="0 0 %d %d">' % (w, h, w, h),
            '<rect width="%d" height="%d" fill="#FFF8E1"/>' % (w, h),
            '<rect x="20" y="20" width="%d" height="%d" fill="none" stroke="#795548" stroke-width="4"/>' % (w - 40, h - 40)]
    y = 80
    for s, a, text in verses():
        if PAGE_OF[(s, a)] == page:
            rows.append('<text x="%d" y="%d" font-size="22" fill="#212121" text-anchor="end">%s (%d:%d)</text>'
                        % (w - 40, y, escape(text), s, a))
            y += line
    rows.append('<text x="%d" y="%d" font-size="18" fill="#795548" text-anchor="middle">%d</text>' % (w // 2, h - 36, page))
    rows.append("</svg>")
    open(path, "w", encoding="utf-8").write("\n".join(rows) + "\n")


def main():
    with tempfile.TemporaryDirectory() as tmp:
        t = lambda n: os.path.join(tmp, n)
        quran_db(t("quran.db3"))
        zip_files(os.path.join(OUT, "kuran/v4/quranv4.zip"), {"quran.db3": t("quran.db3")}, b64("quranv4.zip"))
        latin = {s: [transliterate(v) for v in TEXT[s]] for s in TEXT}
        for table, texts in (("translation_tr_diyanet", TR), ("translation_en_sahih", EN), ("quran_literation", latin)):
            open(t(table + ".sql"), "w", encoding="utf-8").write(translation_sql(table, texts))
            zip_files(os.path.join(OUT, "kuran/translations/%s.zip" % table), {table + ".sql": t(table + ".sql")}, b64(table))
        words_db(t("kelimeler.db3"))
        zip_files(os.path.join(OUT, "kuran/translations/kelimeler.zip"), {"kelimeler.db3": t("kelimeler.db3")}, b64("kelimeler"))
        starts = [(s, a, verse_start(s, a)) for s, a, *_ in all_verses()]
        for reciter in (r for r in RECITERS if r != 5):
            sql = "".join("INSERT INTO audioparts VALUES (%d,%d,1,%d,%d);\n" % (reciter, s, a, start) for s, a, start in starts)
            open(t("%d.sql" % reciter), "w").write(sql)
            zip_files(os.path.join(OUT, "sesler/tables/%d.zip" % reciter), {"%d.sql" % reciter: t("%d.sql" % reciter)}, b64("%d.zip" % reciter))
        os.makedirs(os.path.join(OUT, "sesler"), exist_ok=True)
        for s in TEXT:
            silent_mp3(os.path.join(OUT, "sesler/%03d-%02d.mp3" % (s, 1)), verse_start(s, len(TEXT[s]) + 1))
        pages = {}
        for page in range(605):
            png(t("%d.png" % page), 32, 48, PAGE_TONES[page % 2], 2)
            pages["%d.png" % page] = t("%d.png" % page)
        for width in (320, 480, 720, 1080, 1440, 1920):
            zip_files(os.path.join(OUT, "kuran/v4/%d.zip" % width), pages, None)
        svgs = {}
        for page in sorted(set(PAGE_OF[(s, a)] for s, a, _ in verses())):
            svg_page(t("%d.svg" % page), page)
            svgs["%d.svg" % page] = t("%d.svg" % page)
        zip_files(t("pages/svg.zip"), svgs, SVG_PASSWORD)
        zip_files(os.path.join(OUT, "kuran/v4/svg.zip"), {"svg.zip": t("pages/svg.zip")}, b64("svg.zip"))
        positions_db(t("positions.db_"))
        zip_files(os.path.join(OUT, "kuran/positionsV21.zip"), {"positions.db_": t("positions.db_")}, POSITIONS_PASSWORD)
        silent_mp3(t("esma.mp3"), 99 * ESMA_SECONDS)
        open(t("esma.json"), "w").write(json.dumps([int(i * ESMA_SECONDS * 1000) for i in range(99)]))
        zip_files(os.path.join(OUT, "esma.zip"), {"esma.mp3": t("esma.mp3"), "esma.json": t("esma.json")}, b64("esma.zip"))
        dictionary_db(t("lugat2.db3"))
        zip_files(os.path.join(OUT, "Lugat2.zip"), {"lugat2.db3": t("lugat2.db3")}, None)


if __name__ == "__main__":
    main()
